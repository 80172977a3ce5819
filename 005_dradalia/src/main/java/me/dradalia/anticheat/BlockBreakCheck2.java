package me.dradalia.anticheat;

import me.dradalia.aac.AbstractCheck2;

import me.dradalia.aac.AAC;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.util.Vector;

public final class BlockBreakCheck2 extends AbstractCheck2
{
    private int breakLimit;
    private int checkInterval;
    private Map blockCounts;
    private Map lastBreakPositions;
    private static final String[] encodedStrings6;
    private static final String[] decodedStrings8;
    private static Object[] resolvedRefs;
    private static String[] refReplace;
    
    // Decodes the packed string table in two passes with different keys
    static {
        initLinks();
        final String[] strings = new String[4];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '&';
        int position = -1;
        int key = 2;
        boolean secondPass = false;
        while (true) {
            ++position;
            final char[] chars = source.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 194;
                        break;
                    }
                    case 1: {
                        mask = 54;
                        break;
                    }
                    case 2: {
                        mask = 135;
                        break;
                    }
                    case 3: {
                        mask = 13;
                        break;
                    }
                    case 4: {
                        mask = 76;
                        break;
                    }
                    case 5: {
                        mask = 216;
                        break;
                    }
                    default: {
                        mask = 15;
                        break;
                    }
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < sourceLength) {
                chunkLength = source.charAt(position);
                continue;
            }
            if (secondPass) {
                break;
            }
            source = "";
            sourceLength = "".length();
            chunkLength = '\u000f';
            position = -1;
            key = 223;
            secondPass = true;
        }
        encodedStrings6 = strings;
        decodedStrings8 = new String[4];
    }
    
    public BlockBreakCheck2(final AAC antiCheat) {
        super(antiCheat);
        this.breakLimit = 40;
        this.checkInterval = 41;
        this.blockCounts = new HashMap();
        this.lastBreakPositions = new HashMap();
        try {
            final FileConfiguration config = this.plugin.getConfig();
            final Object[] limitArgs = argsLink1(stringLink1(-1281, -19549));
            final Method limitMethod = methodLink1(587431759147052L);
            String limitKey;
            try {
                limitKey = (String)limitMethod.invoke(null, limitArgs);
            }
            catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            this.breakLimit = config.getInt(limitKey, this.breakLimit);
            final FileConfiguration config2 = this.plugin.getConfig();
            final Object[] intervalArgs = argsLink2(stringLink2(-1283, 695));
            final Method intervalMethod = methodLink2(587431759147052L);
            String intervalKey;
            try {
                intervalKey = (String)intervalMethod.invoke(null, intervalArgs);
            }
            catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            this.checkInterval = config2.getInt(intervalKey, this.checkInterval);
            this.taskIds.add(Integer.valueOf(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new CounterResetTask(this), 6L, 20L)));
            this.taskIds.add(Integer.valueOf(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new PlayerUpdateTask(this), 6L, 50L)));
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    @EventHandler
    public void onBlockBreak(final BlockBreakEvent blockBreakEvent) {
        try {
            final AAC[] instances = AAC.getInstances();
            int state;
            lookupLast: {
                try {
                    final Object exemptions = fieldLink1(909269814007436L).get(this.plugin);
                    final Object[] exemptArgs = argsLink3(blockBreakEvent.getPlayer());
                    final Method exemptMethod = methodLink3(642247868530983L);
                    try {
                        state = ((Boolean)exemptMethod.invoke(exemptions, exemptArgs)).booleanValue() ? 1 : 0;
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    if (instances != null) {
                        break lookupLast;
                    }
                    if (state != 0) {
                        return;
                    }
                }
                catch (RuntimeException ex) {
                    throw errorLink1(ex);
                }
                state = this.lastBreakPositions.containsKey(blockBreakEvent.getPlayer().getUniqueId()) ? 1 : 0;
            }
            countLookup: {
                int step;
                compared: {
                    noLast: {
                        RuntimeException failure;
                        lastFailed: {
                            try {
                                if (instances != null) {
                                    break countLookup;
                                }
                                if (state == 0) {
                                    break noLast;
                                }
                            }
                            catch (RuntimeException ex) {
                                try {
                                    throw errorLink2(ex);
                                }
                                catch (RuntimeException wrapped) {
                                    failure = wrapped;
                                    break lastFailed;
                                }
                            }
                            try {
                                state = ((Vector)this.lastBreakPositions.get(blockBreakEvent.getPlayer().getUniqueId())).equals(blockBreakEvent.getBlock().getLocation().toVector()) ? 1 : 0;
                                step = 0;
                                break compared;
                            }
                            catch (RuntimeException ex) {
                                failure = ex;
                            }
                        }
                        throw errorLink3(failure);
                    }
                    step = 1;
                }
                while (true) {
                    if (step == 0) {
                        if (instances == null) {
                            if (state != 0) {
                                return;
                            }
                            step = 1;
                            continue;
                        }
                        break;
                    }
                    state = this.blockCounts.containsKey(blockBreakEvent.getPlayer().getUniqueId()) ? 1 : 0;
                    if (instances == null) {
                        break;
                    }
                    step = 0;
                }
            }
            Object count;
            overLimit: {
                storePosition: {
                    counted: {
                        int step;
                        firstBreak: {
                            increment: {
                                RuntimeException failure;
                                countFailed: {
                                    try {
                                        if (instances != null) {
                                            break counted;
                                        }
                                        if (state != 0) {
                                            break increment;
                                        }
                                    }
                                    catch (RuntimeException ex) {
                                        try {
                                            throw errorLink4(ex);
                                        }
                                        catch (RuntimeException wrapped) {
                                            failure = wrapped;
                                            break countFailed;
                                        }
                                    }
                                    try {
                                        this.blockCounts.put(blockBreakEvent.getPlayer().getUniqueId(), 1);
                                        step = 0;
                                        break firstBreak;
                                    }
                                    catch (RuntimeException ex) {
                                        failure = ex;
                                    }
                                }
                                throw errorLink5(failure);
                            }
                            step = 1;
                        }
                        while (true) {
                            if (step == 0) {
                                if (instances != null) {
                                    step = 1;
                                    continue;
                                }
                                break storePosition;
                            }
                            this.blockCounts.put(blockBreakEvent.getPlayer().getUniqueId(), ((Integer)this.blockCounts.get(blockBreakEvent.getPlayer().getUniqueId())).intValue() + 1);
                            final Integer current = (Integer)this.blockCounts.get(blockBreakEvent.getPlayer().getUniqueId());
                            if (instances == null) {
                                try {
                                    if (instances == null) {
                                        state = current;
                                        break;
                                    }
                                    return;
                                }
                                catch (RuntimeException ex) {
                                    throw errorLink6(ex);
                                }
                            }
                            step = 0;
                        }
                    }
                    try {
                        if (state > this.breakLimit) {
                            count = this.blockCounts.get(blockBreakEvent.getPlayer().getUniqueId());
                            break overLimit;
                        }
                    }
                    catch (RuntimeException ex) {
                        throw errorLink7(ex);
                    }
                }
                count = this.lastBreakPositions.put(blockBreakEvent.getPlayer().getUniqueId(), blockBreakEvent.getBlock().getLocation().toVector());
                if (instances == null) {
                    return;
                }
            }
            int outcome;
            flagged: {
                RuntimeException failure;
                flagFailed: {
                    RuntimeException moduloFailure;
                    moduloFailed: {
                        try {
                            outcome = ((Integer)count).intValue() % this.checkInterval;
                            if (instances != null || instances != null) {
                                break flagged;
                            }
                        }
                        catch (RuntimeException ex) {
                            try {
                                throw errorLink8(ex);
                            }
                            catch (RuntimeException wrapped) {
                                moduloFailure = wrapped;
                                break moduloFailed;
                            }
                        }
                        try {
                            try {
                                if (outcome != 0) {
                                    return;
                                }
                            }
                            catch (RuntimeException ex) {
                                moduloFailure = ex;
                                break moduloFailed;
                            }
                            final UUID uniqueId = blockBreakEvent.getPlayer().getUniqueId();
                            final HackType hackType = (HackType)fieldLink2(778633926653944L).get(null);
                            final StringBuilder builder = new StringBuilder();
                            final Player player = blockBreakEvent.getPlayer();
                            final Object[] playerArgs = argsLink6();
                            final Method playerMethod = methodLink4(742829978384976L);
                            String playerInfo;
                            try {
                                playerInfo = (String)playerMethod.invoke(player, playerArgs);
                            }
                            catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            final StringBuilder withPlayer = builder.append(playerInfo);
                            final Object[] infixArgs = argsLink4(stringLink3(-1284, 23380));
                            final Method infixMethod = methodLink5(587431759147052L);
                            String infix;
                            try {
                                infix = (String)infixMethod.invoke(null, infixArgs);
                            }
                            catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            final StringBuilder withCount = withPlayer.append(infix).append(this.blockCounts.get(blockBreakEvent.getPlayer().getUniqueId()));
                            final Object[] suffixArgs = argsLink5(stringLink4(-1282, -30601));
                            final Method suffixMethod = methodLink6(587431759147052L);
                            String suffix;
                            try {
                                suffix = (String)suffixMethod.invoke(null, suffixArgs);
                            }
                            catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            outcome = flagLink(this, uniqueId, 1, hackType, withCount.append(suffix).toString()) ? 1 : 0;
                            break flagged;
                        }
                        catch (RuntimeException ex) {
                            failure = ex;
                            break flagFailed;
                        }
                    }
                    try {
                        throw errorLink9(moduloFailure);
                    }
                    catch (RuntimeException wrapped) {
                        failure = wrapped;
                    }
                }
                throw errorLink10(failure);
            }
            try {
                if (outcome != 0) {
                    blockBreakEvent.setCancelled(true);
                }
                return;
            }
            catch (RuntimeException ex) {
                throw errorLink11(ex);
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    static Map getBlockCounts(final BlockBreakCheck2 check) {
        return check.blockCounts;
    }
    
    static void recordBlockBreak(final BlockBreakCheck2 check, final UUID uuid, final int count) {
        recordLink(check, uuid, count);
    }
    
    private static RuntimeException passThrough(final RuntimeException ex) {
        return ex;
    }
    
    // Decodes and caches an entry of the string table
    private static String decodeString4(final int encodedIndex, final int key) {
        final int index = (encodedIndex ^ 0xFFFFFAFC) & 0xFFFF;
        if (BlockBreakCheck2.decodedStrings8[index] == null) {
            final char[] chars = encodedStrings6[index].toCharArray();
            int seed;
            switch (chars[0] & 0xFF) {
                case 0: {
                    seed = 202;
                    break;
                }
                case 1: {
                    seed = 160;
                    break;
                }
                case 2: {
                    seed = 237;
                    break;
                }
                case 3: {
                    seed = 221;
                    break;
                }
                case 4: {
                    seed = 97;
                    break;
                }
                case 5: {
                    seed = 212;
                    break;
                }
                case 6: {
                    seed = 31;
                    break;
                }
                case 7: {
                    seed = 157;
                    break;
                }
                case 8: {
                    seed = 133;
                    break;
                }
                case 9: {
                    seed = 121;
                    break;
                }
                case 10: {
                    seed = 78;
                    break;
                }
                case 11: {
                    seed = 42;
                    break;
                }
                case 12: {
                    seed = 169;
                    break;
                }
                case 13: {
                    seed = 246;
                    break;
                }
                case 14: {
                    seed = 52;
                    break;
                }
                case 15: {
                    seed = 220;
                    break;
                }
                case 16: {
                    seed = 89;
                    break;
                }
                case 17: {
                    seed = 163;
                    break;
                }
                case 18: {
                    seed = 174;
                    break;
                }
                case 19: {
                    seed = 225;
                    break;
                }
                case 20: {
                    seed = 142;
                    break;
                }
                case 21: {
                    seed = 1;
                    break;
                }
                case 22: {
                    seed = 250;
                    break;
                }
                case 23: {
                    seed = 182;
                    break;
                }
                case 24: {
                    seed = 20;
                    break;
                }
                case 25: {
                    seed = 61;
                    break;
                }
                case 26: {
                    seed = 64;
                    break;
                }
                case 27: {
                    seed = 190;
                    break;
                }
                case 28: {
                    seed = 217;
                    break;
                }
                case 29: {
                    seed = 162;
                    break;
                }
                case 30: {
                    seed = 203;
                    break;
                }
                case 31: {
                    seed = 111;
                    break;
                }
                case 32: {
                    seed = 21;
                    break;
                }
                case 33: {
                    seed = 223;
                    break;
                }
                case 34: {
                    seed = 16;
                    break;
                }
                case 35: {
                    seed = 94;
                    break;
                }
                case 36: {
                    seed = 184;
                    break;
                }
                case 37: {
                    seed = 100;
                    break;
                }
                case 38: {
                    seed = 8;
                    break;
                }
                case 39: {
                    seed = 238;
                    break;
                }
                case 40: {
                    seed = 33;
                    break;
                }
                case 41: {
                    seed = 226;
                    break;
                }
                case 42: {
                    seed = 254;
                    break;
                }
                case 43: {
                    seed = 74;
                    break;
                }
                case 44: {
                    seed = 116;
                    break;
                }
                case 45: {
                    seed = 138;
                    break;
                }
                case 46: {
                    seed = 11;
                    break;
                }
                case 47: {
                    seed = 235;
                    break;
                }
                case 48: {
                    seed = 124;
                    break;
                }
                case 49: {
                    seed = 222;
                    break;
                }
                case 50: {
                    seed = 103;
                    break;
                }
                case 51: {
                    seed = 234;
                    break;
                }
                case 52: {
                    seed = 68;
                    break;
                }
                case 53: {
                    seed = 224;
                    break;
                }
                case 54: {
                    seed = 131;
                    break;
                }
                case 55: {
                    seed = 12;
                    break;
                }
                case 56: {
                    seed = 43;
                    break;
                }
                case 57: {
                    seed = 7;
                    break;
                }
                case 58: {
                    seed = 153;
                    break;
                }
                case 59: {
                    seed = 93;
                    break;
                }
                case 60: {
                    seed = 164;
                    break;
                }
                case 61: {
                    seed = 134;
                    break;
                }
                case 62: {
                    seed = 150;
                    break;
                }
                case 63: {
                    seed = 233;
                    break;
                }
                case 64: {
                    seed = 14;
                    break;
                }
                case 65: {
                    seed = 126;
                    break;
                }
                case 66: {
                    seed = 96;
                    break;
                }
                case 67: {
                    seed = 155;
                    break;
                }
                case 68: {
                    seed = 159;
                    break;
                }
                case 69: {
                    seed = 38;
                    break;
                }
                case 70: {
                    seed = 106;
                    break;
                }
                case 71: {
                    seed = 144;
                    break;
                }
                case 72: {
                    seed = 166;
                    break;
                }
                case 73: {
                    seed = 161;
                    break;
                }
                case 74: {
                    seed = 73;
                    break;
                }
                case 75: {
                    seed = 152;
                    break;
                }
                case 76: {
                    seed = 50;
                    break;
                }
                case 77: {
                    seed = 112;
                    break;
                }
                case 78: {
                    seed = 128;
                    break;
                }
                case 79: {
                    seed = 178;
                    break;
                }
                case 80: {
                    seed = 9;
                    break;
                }
                case 81: {
                    seed = 110;
                    break;
                }
                case 82: {
                    seed = 86;
                    break;
                }
                case 83: {
                    seed = 245;
                    break;
                }
                case 84: {
                    seed = 192;
                    break;
                }
                case 85: {
                    seed = 251;
                    break;
                }
                case 86: {
                    seed = 72;
                    break;
                }
                case 87: {
                    seed = 167;
                    break;
                }
                case 88: {
                    seed = 5;
                    break;
                }
                case 89: {
                    seed = 156;
                    break;
                }
                case 90: {
                    seed = 154;
                    break;
                }
                case 91: {
                    seed = 63;
                    break;
                }
                case 92: {
                    seed = 189;
                    break;
                }
                case 93: {
                    seed = 122;
                    break;
                }
                case 94: {
                    seed = 6;
                    break;
                }
                case 95: {
                    seed = 252;
                    break;
                }
                case 96: {
                    seed = 90;
                    break;
                }
                case 97: {
                    seed = 54;
                    break;
                }
                case 98: {
                    seed = 71;
                    break;
                }
                case 99: {
                    seed = 37;
                    break;
                }
                case 100: {
                    seed = 44;
                    break;
                }
                case 101: {
                    seed = 165;
                    break;
                }
                case 102: {
                    seed = 18;
                    break;
                }
                case 103: {
                    seed = 168;
                    break;
                }
                case 104: {
                    seed = 87;
                    break;
                }
                case 105: {
                    seed = 140;
                    break;
                }
                case 106: {
                    seed = 69;
                    break;
                }
                case 107: {
                    seed = 81;
                    break;
                }
                case 108: {
                    seed = 243;
                    break;
                }
                case 109: {
                    seed = 176;
                    break;
                }
                case 110: {
                    seed = 201;
                    break;
                }
                case 111: {
                    seed = 30;
                    break;
                }
                case 112: {
                    seed = 115;
                    break;
                }
                case 113: {
                    seed = 215;
                    break;
                }
                case 114: {
                    seed = 76;
                    break;
                }
                case 115: {
                    seed = 39;
                    break;
                }
                case 116: {
                    seed = 236;
                    break;
                }
                case 117: {
                    seed = 108;
                    break;
                }
                case 118: {
                    seed = 137;
                    break;
                }
                case 119: {
                    seed = 240;
                    break;
                }
                case 120: {
                    seed = 230;
                    break;
                }
                case 121: {
                    seed = 158;
                    break;
                }
                case 122: {
                    seed = 92;
                    break;
                }
                case 123: {
                    seed = 213;
                    break;
                }
                case 124: {
                    seed = 206;
                    break;
                }
                case 125: {
                    seed = 143;
                    break;
                }
                case 126: {
                    seed = 228;
                    break;
                }
                case 127: {
                    seed = 27;
                    break;
                }
                case 128: {
                    seed = 104;
                    break;
                }
                case 129: {
                    seed = 34;
                    break;
                }
                case 130: {
                    seed = 60;
                    break;
                }
                case 131: {
                    seed = 66;
                    break;
                }
                case 132: {
                    seed = 95;
                    break;
                }
                case 133: {
                    seed = 170;
                    break;
                }
                case 134: {
                    seed = 120;
                    break;
                }
                case 135: {
                    seed = 197;
                    break;
                }
                case 136: {
                    seed = 29;
                    break;
                }
                case 137: {
                    seed = 145;
                    break;
                }
                case 138: {
                    seed = 191;
                    break;
                }
                case 139: {
                    seed = 26;
                    break;
                }
                case 140: {
                    seed = 2;
                    break;
                }
                case 141: {
                    seed = 55;
                    break;
                }
                case 142: {
                    seed = 141;
                    break;
                }
                case 143: {
                    seed = 17;
                    break;
                }
                case 144: {
                    seed = 147;
                    break;
                }
                case 145: {
                    seed = 19;
                    break;
                }
                case 146: {
                    seed = 49;
                    break;
                }
                case 147: {
                    seed = 209;
                    break;
                }
                case 148: {
                    seed = 204;
                    break;
                }
                case 149: {
                    seed = 218;
                    break;
                }
                case 150: {
                    seed = 82;
                    break;
                }
                case 151: {
                    seed = 70;
                    break;
                }
                case 152: {
                    seed = 101;
                    break;
                }
                case 153: {
                    seed = 28;
                    break;
                }
                case 154: {
                    seed = 229;
                    break;
                }
                case 155: {
                    seed = 117;
                    break;
                }
                case 156: {
                    seed = 200;
                    break;
                }
                case 157: {
                    seed = 85;
                    break;
                }
                case 158: {
                    seed = 253;
                    break;
                }
                case 159: {
                    seed = 239;
                    break;
                }
                case 160: {
                    seed = 32;
                    break;
                }
                case 161: {
                    seed = 35;
                    break;
                }
                case 162: {
                    seed = 180;
                    break;
                }
                case 163: {
                    seed = 130;
                    break;
                }
                case 164: {
                    seed = 51;
                    break;
                }
                case 165: {
                    seed = 151;
                    break;
                }
                case 166: {
                    seed = 216;
                    break;
                }
                case 167: {
                    seed = 91;
                    break;
                }
                case 168: {
                    seed = 231;
                    break;
                }
                case 169: {
                    seed = 179;
                    break;
                }
                case 170: {
                    seed = 149;
                    break;
                }
                case 171: {
                    seed = 46;
                    break;
                }
                case 172: {
                    seed = 113;
                    break;
                }
                case 173: {
                    seed = 249;
                    break;
                }
                case 174: {
                    seed = 79;
                    break;
                }
                case 175: {
                    seed = 22;
                    break;
                }
                case 176: {
                    seed = 77;
                    break;
                }
                case 177: {
                    seed = 47;
                    break;
                }
                case 178: {
                    seed = 241;
                    break;
                }
                case 179: {
                    seed = 227;
                    break;
                }
                case 180: {
                    seed = 98;
                    break;
                }
                case 181: {
                    seed = 183;
                    break;
                }
                case 182: {
                    seed = 56;
                    break;
                }
                case 183: {
                    seed = 25;
                    break;
                }
                case 184: {
                    seed = 45;
                    break;
                }
                case 185: {
                    seed = 10;
                    break;
                }
                case 186: {
                    seed = 173;
                    break;
                }
                case 187: {
                    seed = 187;
                    break;
                }
                case 188: {
                    seed = 214;
                    break;
                }
                case 189: {
                    seed = 247;
                    break;
                }
                case 190: {
                    seed = 48;
                    break;
                }
                case 191: {
                    seed = 53;
                    break;
                }
                case 192: {
                    seed = 232;
                    break;
                }
                case 193: {
                    seed = 40;
                    break;
                }
                case 194: {
                    seed = 0;
                    break;
                }
                case 195: {
                    seed = 127;
                    break;
                }
                case 196: {
                    seed = 199;
                    break;
                }
                case 197: {
                    seed = 194;
                    break;
                }
                case 198: {
                    seed = 181;
                    break;
                }
                case 199: {
                    seed = 198;
                    break;
                }
                case 200: {
                    seed = 118;
                    break;
                }
                case 201: {
                    seed = 88;
                    break;
                }
                case 202: {
                    seed = 114;
                    break;
                }
                case 203: {
                    seed = 41;
                    break;
                }
                case 204: {
                    seed = 65;
                    break;
                }
                case 205: {
                    seed = 13;
                    break;
                }
                case 206: {
                    seed = 210;
                    break;
                }
                case 207: {
                    seed = 58;
                    break;
                }
                case 208: {
                    seed = 24;
                    break;
                }
                case 209: {
                    seed = 208;
                    break;
                }
                case 210: {
                    seed = 135;
                    break;
                }
                case 211: {
                    seed = 132;
                    break;
                }
                case 212: {
                    seed = 171;
                    break;
                }
                case 213: {
                    seed = 75;
                    break;
                }
                case 214: {
                    seed = 242;
                    break;
                }
                case 215: {
                    seed = 57;
                    break;
                }
                case 216: {
                    seed = 123;
                    break;
                }
                case 217: {
                    seed = 102;
                    break;
                }
                case 218: {
                    seed = 139;
                    break;
                }
                case 219: {
                    seed = 105;
                    break;
                }
                case 220: {
                    seed = 244;
                    break;
                }
                case 221: {
                    seed = 125;
                    break;
                }
                case 222: {
                    seed = 177;
                    break;
                }
                case 223: {
                    seed = 62;
                    break;
                }
                case 224: {
                    seed = 186;
                    break;
                }
                case 225: {
                    seed = 205;
                    break;
                }
                case 226: {
                    seed = 129;
                    break;
                }
                case 227: {
                    seed = 23;
                    break;
                }
                case 228: {
                    seed = 185;
                    break;
                }
                case 229: {
                    seed = 146;
                    break;
                }
                case 230: {
                    seed = 36;
                    break;
                }
                case 231: {
                    seed = 107;
                    break;
                }
                case 232: {
                    seed = 175;
                    break;
                }
                case 233: {
                    seed = 119;
                    break;
                }
                case 234: {
                    seed = 80;
                    break;
                }
                case 235: {
                    seed = 15;
                    break;
                }
                case 236: {
                    seed = 196;
                    break;
                }
                case 237: {
                    seed = 109;
                    break;
                }
                case 238: {
                    seed = 248;
                    break;
                }
                case 239: {
                    seed = 136;
                    break;
                }
                case 240: {
                    seed = 84;
                    break;
                }
                case 241: {
                    seed = 219;
                    break;
                }
                case 242: {
                    seed = 59;
                    break;
                }
                case 243: {
                    seed = 67;
                    break;
                }
                case 244: {
                    seed = 4;
                    break;
                }
                case 245: {
                    seed = 195;
                    break;
                }
                case 246: {
                    seed = 3;
                    break;
                }
                case 247: {
                    seed = 211;
                    break;
                }
                case 248: {
                    seed = 188;
                    break;
                }
                case 249: {
                    seed = 148;
                    break;
                }
                case 250: {
                    seed = 99;
                    break;
                }
                case 251: {
                    seed = 255;
                    break;
                }
                case 252: {
                    seed = 83;
                    break;
                }
                case 253: {
                    seed = 172;
                    break;
                }
                case 254: {
                    seed = 207;
                    break;
                }
                default: {
                    seed = 193;
                    break;
                }
            }
            final int offset = seed;
            int evenKey = (key & 0xFF) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xFFFF) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; ++i) {
                if (i % 2 == 0) {
                    chars[i] = (char)(chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xFF;
                }
                else {
                    chars[i] = (char)(chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xFF;
                }
            }
            BlockBreakCheck2.decodedStrings8[index] = new String(chars).intern();
        }
        return BlockBreakCheck2.decodedStrings8[index];
    }
    
    // Decodes the reference name stored at the index packed into the key
    private static int prepareStringEntry(final long key) {
        final int index = (int)(key >>> 46);
        if (BlockBreakCheck2.refReplace[index] != null) {
            return index;
        }
        final Object encoded = BlockBreakCheck2.resolvedRefs[index];
        int shift;
        switch ((int)(key >>> 42 & 0x3FL)) {
            case 0: {
                shift = 16;
                break;
            }
            case 1: {
                shift = 62;
                break;
            }
            case 2: {
                shift = 48;
                break;
            }
            case 3: {
                shift = 11;
                break;
            }
            case 4: {
                shift = 59;
                break;
            }
            case 5: {
                shift = 61;
                break;
            }
            case 6: {
                shift = 12;
                break;
            }
            case 7: {
                shift = 13;
                break;
            }
            case 8: {
                shift = 33;
                break;
            }
            case 9: {
                shift = 19;
                break;
            }
            case 10: {
                shift = 54;
                break;
            }
            case 11: {
                shift = 35;
                break;
            }
            case 12: {
                shift = 26;
                break;
            }
            case 13: {
                shift = 30;
                break;
            }
            case 14: {
                shift = 18;
                break;
            }
            case 15: {
                shift = 49;
                break;
            }
            case 16: {
                shift = 28;
                break;
            }
            case 17: {
                shift = 50;
                break;
            }
            case 18: {
                shift = 42;
                break;
            }
            case 19: {
                shift = 10;
                break;
            }
            case 20: {
                shift = 6;
                break;
            }
            case 21: {
                shift = 45;
                break;
            }
            case 22: {
                shift = 29;
                break;
            }
            case 23: {
                shift = 55;
                break;
            }
            case 24: {
                shift = 38;
                break;
            }
            case 25: {
                shift = 3;
                break;
            }
            case 26: {
                shift = 25;
                break;
            }
            case 27: {
                shift = 56;
                break;
            }
            case 28: {
                shift = 46;
                break;
            }
            case 29: {
                shift = 17;
                break;
            }
            case 30: {
                shift = 8;
                break;
            }
            case 31: {
                shift = 60;
                break;
            }
            case 32: {
                shift = 5;
                break;
            }
            case 33: {
                shift = 14;
                break;
            }
            case 34: {
                shift = 31;
                break;
            }
            case 35: {
                shift = 63;
                break;
            }
            case 36: {
                shift = 41;
                break;
            }
            case 37: {
                shift = 34;
                break;
            }
            case 38: {
                shift = 21;
                break;
            }
            case 39: {
                shift = 4;
                break;
            }
            case 40: {
                shift = 22;
                break;
            }
            case 41: {
                shift = 1;
                break;
            }
            case 42: {
                shift = 20;
                break;
            }
            case 43: {
                shift = 27;
                break;
            }
            case 44: {
                shift = 37;
                break;
            }
            case 45: {
                shift = 7;
                break;
            }
            case 46: {
                shift = 44;
                break;
            }
            case 47: {
                shift = 58;
                break;
            }
            case 48: {
                shift = 51;
                break;
            }
            case 49: {
                shift = 15;
                break;
            }
            case 50: {
                shift = 47;
                break;
            }
            case 51: {
                shift = 32;
                break;
            }
            case 52: {
                shift = 2;
                break;
            }
            case 53: {
                shift = 43;
                break;
            }
            case 54: {
                shift = 39;
                break;
            }
            case 55: {
                shift = 57;
                break;
            }
            case 56: {
                shift = 52;
                break;
            }
            case 57: {
                shift = 36;
                break;
            }
            case 58: {
                shift = 9;
                break;
            }
            case 59: {
                shift = 24;
                break;
            }
            case 60: {
                shift = 23;
                break;
            }
            case 61: {
                shift = 53;
                break;
            }
            case 62: {
                shift = 0;
                break;
            }
            default: {
                shift = 40;
                break;
            }
        }
        final int offset = shift;
        final int[] masks = new int[6];
        for (int i = 0; i < 6; ++i) {
            int mask = (int)(key >>> 7 * (5 - i) & 0x7FL) - offset;
            if (mask < 0) {
                mask += 128;
            }
            masks[i] = mask;
        }
        final char[] chars = ((String)encoded).toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            final int mask = masks[i % masks.length];
            if (mask == 0) {
                break;
            }
            chars[i] ^= mask;
        }
        BlockBreakCheck2.refReplace[index] = new String(chars);
        return index;
    }
    
    private static void initTables() {
        BlockBreakCheck2.refReplace = new String[13];
        BlockBreakCheck2.resolvedRefs = new Object[13];
        BlockBreakCheck2.resolvedRefs[0] = "";
        BlockBreakCheck2.resolvedRefs[1] = "";
        BlockBreakCheck2.resolvedRefs[2] = "";
        BlockBreakCheck2.resolvedRefs[3] = "";
        BlockBreakCheck2.resolvedRefs[4] = "";
        BlockBreakCheck2.resolvedRefs[5] = Boolean.TYPE;
        BlockBreakCheck2.refReplace[5] = "";
        BlockBreakCheck2.resolvedRefs[6] = "";
        BlockBreakCheck2.resolvedRefs[7] = "";
        BlockBreakCheck2.resolvedRefs[8] = "";
        BlockBreakCheck2.resolvedRefs[9] = "";
        BlockBreakCheck2.resolvedRefs[10] = "";
        BlockBreakCheck2.resolvedRefs[11] = "";
        BlockBreakCheck2.resolvedRefs[12] = "";
    }
    
    private static Class resolveClass7(final long key) {
        final int index = indexLink1(key);
        final Object ref = BlockBreakCheck2.resolvedRefs[index];
        Class resolved;
        try {
            if (ref instanceof String) {
                resolved = Class.forName(BlockBreakCheck2.refReplace[index]);
                BlockBreakCheck2.resolvedRefs[index] = resolved;
                return resolved;
            }
        }
        catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        resolved = (Class)ref;
        return resolved;
    }
    
    private static Field findDeclaredField7(final Class owner, final String name, final Class type) {
        for (final Field field : owner.getDeclaredFields()) {
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }
    
    private static Field findFieldWithInterfaces(final Class owner, final String name, final Class type) {
        final Field field = fieldLink3(owner, name, type);
        if (field != null) {
            return field;
        }
        final Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                final Field inherited = fieldLink4(interfaces[i], name, type);
                if (inherited != null) {
                    return inherited;
                }
            }
        }
        return null;
    }
    
    private static Field resolveField7(final long key) {
        final int index = indexLink2(key);
        final Object ref = BlockBreakCheck2.resolvedRefs[index];
        if (ref instanceof String) {
            final String descriptor = BlockBreakCheck2.refReplace[index];
            final int ownerEnd = descriptor.indexOf(8);
            final Class owner = classLink1(Long.parseLong(descriptor.substring(0, ownerEnd), 36));
            int start = ownerEnd + 1;
            final int nameEnd = descriptor.indexOf(8, start);
            final String name = descriptor.substring(start, nameEnd);
            start = nameEnd + 1;
            final Class type = classLink2(Long.parseLong(descriptor.substring(start), 36));
            Class current = owner;
            while (true) {
                final Field field = fieldLink5(current, name, type);
                if (field != null) {
                    return (Field)(BlockBreakCheck2.resolvedRefs[index] = field);
                }
                final Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; ++i) {
                        final Field inherited = fieldLink6(interfaces[i], name, type);
                        if (inherited != null) {
                            return (Field)(BlockBreakCheck2.resolvedRefs[index] = inherited);
                        }
                    }
                }
                if (current.getName().equals("")) {
                    break;
                }
                current = current.getSuperclass();
                if (current == null) {
                    current = classLink3(72869883501130L);
                }
            }
            final StringBuffer sb = new StringBuffer();
            sb.append("").append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
            throw new RuntimeException(sb.toString());
        }
        return (Field)ref;
    }
    
    private static Object[] emptyArgs4() {
        return new Object[0];
    }
    
    private static Object[] wrapArgs7(final Object argument) {
        return new Object[] { argument };
    }
    
    private static Method findDeclaredMethod10(final Class owner, final String name, final Class returnType, final int parameterCount, final Class[] parameterTypes) {
        for (final Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                final Class[] actualTypes = method.getParameterTypes();
                if (actualTypes.length == parameterCount) {
                    int i = 0;
                    while (true) {
                        if (i >= parameterCount) {
                            return method;
                        }
                        if (actualTypes[i] != parameterTypes[i]) {
                            break;
                        }
                        ++i;
                    }
                }
            }
        }
        return null;
    }
    
    private static Method findMethodWithInterfaces(final Class owner, final String name, final Class returnType, final int parameterCount, final Class[] parameterTypes) {
        final Method method = methodLink7(owner, name, returnType, parameterCount, parameterTypes);
        if (method != null) {
            return method;
        }
        final Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                final Method inherited = methodLink8(interfaces[i], name, returnType, parameterCount, parameterTypes);
                if (inherited != null) {
                    return inherited;
                }
            }
        }
        return null;
    }
    
    private static Method resolveMethod9(final long key) {
        final int index = indexLink3(key);
        final Object ref = BlockBreakCheck2.resolvedRefs[index];
        if (ref instanceof String) {
            final String descriptor = BlockBreakCheck2.refReplace[index];
            final int ownerEnd = descriptor.indexOf(8);
            final Class owner = classLink4(Long.parseLong(descriptor.substring(0, ownerEnd), 36));
            int start = ownerEnd + 1;
            final int nameEnd = descriptor.indexOf(8, start);
            final String name = descriptor.substring(start, nameEnd);
            int separator = nameEnd;
            int typeCount = -1;
            do {
                ++typeCount;
                ++separator;
            } while ((separator = descriptor.indexOf(8, separator)) > -1);
            final int parameterCount = typeCount - 1;
            final Class[] parameterTypes = new Class[parameterCount];
            Class returnType = null;
            start = nameEnd + 1;
            for (int i = 0; i < typeCount; ++i) {
                final int typeEnd = descriptor.indexOf(8, start);
                returnType = classLink5(Long.parseLong(descriptor.substring(start, typeEnd), 36));
                if (i < parameterCount) {
                    parameterTypes[i] = returnType;
                }
                start = typeEnd + 1;
            }
            Class current = owner;
            while (true) {
                final Method method = methodLink9(current, name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    return (Method)(BlockBreakCheck2.resolvedRefs[index] = method);
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searchedClass = current;
                current = current.getSuperclass();
                if (current == null) {
                    current = classLink6(72869883501130L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            Class searched = owner;
            Class[] interfaces = null;
            while (true) {
                interfaces = searched.getInterfaces();
                if (interfaces != null) {
                    for (int j = 0; j < interfaces.length; ++j) {
                        final Method inherited = methodLink10(interfaces[j], name, returnType, parameterCount, parameterTypes);
                        if (inherited != null) {
                            return (Method)(BlockBreakCheck2.resolvedRefs[index] = inherited);
                        }
                    }
                }
                if (searched.getName().equals("")) {
                    break;
                }
                searched = searched.getSuperclass();
                if (searched == null) {
                    searched = classLink7(72869883501130L);
                }
            }
            final StringBuffer sb = new StringBuffer();
            sb.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            int k = 0;
            while (k < parameterCount) {
                sb.append(parameterTypes[k].getName());
                if (++k < parameterCount) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method)ref;
    }
    
    // Bootstrap method for the invokedynamic call sites of this class
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodType, final String encoded) {
        try {
            final String[] parts = decryptString(encoded, 1672999700).split(decryptString("", -1309664041));
            final int opcode = Integer.valueOf(parts[0]);
            final String ownerName = parts[1];
            final String methodName = parts[2];
            final String descriptor = parts[3];
            Object holder = null;
            try {
                final ClassLoader classLoader = BlockBreakCheck2.class.getClassLoader();
                final Class<?> owner = Class.forName(ownerName);
                final MethodType targetType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle methodHandle;
                switch (opcode) {
                    case 182:
                    case 185: {
                        methodHandle = lookup.findVirtual(owner, methodName, targetType);
                        break;
                    }
                    case 184: {
                        methodHandle = lookup.findStatic(owner, methodName, targetType);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                final MethodHandle adapted = methodHandle.asType(methodType);
                final Class<?> holderClass = Class.forName(decryptString("", 1450593130));
                final Class<?> handleClass = Class.forName(decryptString("", -1491992052));
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decryptString("", 42352795), handleClass).invoke(holder, adapted);
            }
            catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            return new ConstantCallSite((MethodHandle)holder.getClass().getMethod(decryptString("", 1957251963)).invoke(holder));
        }
        catch (Throwable t2) {
            throw new BootstrapMethodError();
        }
    }
    
    // XOR-decodes a hex string, keyed by the calling method's name
    private static String decryptString(final String hex, int key) {
        final byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        final StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        final int hashCode = stackTrace[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; ++i) {
            byte mask;
            switch (i % 24) {
                case 0: {
                    mask = -87;
                    break;
                }
                case 1: {
                    mask = 56;
                    break;
                }
                case 2: {
                    mask = 89;
                    break;
                }
                case 3: {
                    mask = -61;
                    break;
                }
                case 4: {
                    mask = 107;
                    break;
                }
                case 5: {
                    mask = -83;
                    break;
                }
                case 6: {
                    mask = -53;
                    break;
                }
                case 7: {
                    mask = 0;
                    break;
                }
                case 8: {
                    mask = -43;
                    break;
                }
                case 9: {
                    mask = 88;
                    break;
                }
                case 10: {
                    mask = 113;
                    break;
                }
                case 11: {
                    mask = 115;
                    break;
                }
                case 12: {
                    mask = 50;
                    break;
                }
                case 13: {
                    mask = 102;
                    break;
                }
                case 14: {
                    mask = 127;
                    break;
                }
                case 15: {
                    mask = 28;
                    break;
                }
                case 16: {
                    mask = -99;
                    break;
                }
                case 17: {
                    mask = 111;
                    break;
                }
                case 18: {
                    mask = 112;
                    break;
                }
                case 19: {
                    mask = 124;
                    break;
                }
                case 20: {
                    mask = -17;
                    break;
                }
                case 21: {
                    mask = -27;
                    break;
                }
                case 22: {
                    mask = 64;
                    break;
                }
                case 23: {
                    mask = -25;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int rotation = 24;
            for (int j = 0; j < key % 3; ++j) {
                key ^= hashCode;
                rotation = (rotation >>> j | rotation << -j);
                mask ^= rotation - 1;
                ++rotation;
            }
            bytes[i] ^= (byte)(mask ^ (rotation ^ key));
        }
        return new String(bytes);
    }
    
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
    
    private static void initLinks() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", voidNoArgsType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(0, (Object)null, error);
            }
        }
        try {
            ((CallSite)callSiteLinker.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(BlockBreakCheck2.class, "", bootstrapType()), (LinkageError)null);
            }
            catch (ReflectiveOperationException ex) {
                callSiteLinker = CallSiteLinker.keep(1, (Object)null, CallSiteLinker.failure(ex));
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(1, (Object)null, error);
            }
        }
        return (MethodHandle)callSiteLinker.get();
    }
    
    private static MethodType bootstrapType() {
        final Class<?>[] array = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, array);
    }
    
    private static MethodType voidNoArgsType() {
        return MethodType.methodType(Void.TYPE, new Class[0]);
    }
    
    private static Object[] argsLink1(final Object argument) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArgsType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(2, (Object)null, error);
            }
        }
        try {
            return (Object[])((CallSite)callSiteLinker.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static MethodType objectToArgsType() {
        return MethodType.methodType(Object[].class, new Class[] { Object.class });
    }
    
    private static String stringLink1(final int index, final int key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(3, (Object)null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static MethodType intIntToStringType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Integer.TYPE });
    }
    
    private static Method methodLink1(final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(4, (Object)null, error);
            }
        }
        try {
            return (Method)((CallSite)callSiteLinker.get()).getTarget().invokeExact(key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static MethodType longToMethodType() {
        return MethodType.methodType(Method.class, new Class[] { Long.TYPE });
    }
    
    private static Object[] argsLink2(final Object argument) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(5);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArgsType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(5, (Object)null, error);
            }
        }
        try {
            return (Object[])((CallSite)callSiteLinker.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static String stringLink2(final int index, final int key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(6);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(6, (Object)null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static Method methodLink2(final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(7);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(7, (Object)null, error);
            }
        }
        try {
            return (Method)((CallSite)callSiteLinker.get()).getTarget().invokeExact(key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static Field fieldLink1(final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(8);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(8, (Object)null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteLinker.get()).getTarget().invokeExact(key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static MethodType longToFieldType() {
        return MethodType.methodType(Field.class, new Class[] { Long.TYPE });
    }
    
    private static Object[] argsLink3(final Object argument) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(9);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArgsType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(9, (Object)null, error);
            }
        }
        try {
            return (Object[])((CallSite)callSiteLinker.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static Method methodLink3(final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(10);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(10, (Object)null, error);
            }
        }
        try {
            return (Method)((CallSite)callSiteLinker.get()).getTarget().invokeExact(key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static RuntimeException errorLink1(final Object argument) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(11);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToErrorType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(11, (Object)null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static MethodType objectToErrorType() {
        return MethodType.methodType(RuntimeException.class, new Class[] { Object.class });
    }
    
    private static RuntimeException errorLink2(final Object argument) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(12);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToErrorType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(12, (Object)null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static RuntimeException errorLink3(final Object argument) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(13);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToErrorType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(13, (Object)null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static RuntimeException errorLink4(final Object argument) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(14);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToErrorType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(14, (Object)null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static RuntimeException errorLink5(final Object argument) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(15);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToErrorType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(15, (Object)null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static RuntimeException errorLink6(final Object argument) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(16);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToErrorType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(16, (Object)null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static RuntimeException errorLink7(final Object argument) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(17);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToErrorType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(17, (Object)null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static RuntimeException errorLink8(final Object argument) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(18);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToErrorType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(18, (Object)null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static Field fieldLink2(final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(19);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(19, (Object)null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteLinker.get()).getTarget().invokeExact(key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static Object[] argsLink6() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(20);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToArgsType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(20, (Object)null, error);
            }
        }
        try {
            return (Object[])((CallSite)callSiteLinker.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static MethodType noArgsToArgsType() {
        return MethodType.methodType(Object[].class, new Class[0]);
    }
    
    private static Method methodLink4(final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(21);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(21, (Object)null, error);
            }
        }
        try {
            return (Method)((CallSite)callSiteLinker.get()).getTarget().invokeExact(key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static Object[] argsLink4(final Object argument) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(22);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArgsType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(22, (Object)null, error);
            }
        }
        try {
            return (Object[])((CallSite)callSiteLinker.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static String stringLink3(final int index, final int key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(23);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(23, (Object)null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static Method methodLink5(final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(24);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(24, (Object)null, error);
            }
        }
        try {
            return (Method)((CallSite)callSiteLinker.get()).getTarget().invokeExact(key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static Object[] argsLink5(final Object argument) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(25);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArgsType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(25, (Object)null, error);
            }
        }
        try {
            return (Object[])((CallSite)callSiteLinker.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static String stringLink4(final int index, final int key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(26);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(26, (Object)null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static Method methodLink6(final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(27);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(27, (Object)null, error);
            }
        }
        try {
            return (Method)((CallSite)callSiteLinker.get()).getTarget().invokeExact(key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static boolean flagLink(final Object check, final Object uuid, final int amount, final Object hackType, final Object message) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(28);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", flagCallType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(28, (Object)null, error);
            }
        }
        try {
            return (boolean)((CallSite)callSiteLinker.get()).getTarget().invokeExact(check, uuid, amount, hackType, message);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static MethodType flagCallType() {
        final Class<?>[] array = { Object.class, Object.class, Integer.TYPE, Object.class, Object.class };
        return MethodType.methodType(Boolean.TYPE, array);
    }
    
    private static RuntimeException errorLink9(final Object argument) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(29);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToErrorType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(29, (Object)null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static RuntimeException errorLink10(final Object argument) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(30);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToErrorType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(30, (Object)null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static RuntimeException errorLink11(final Object argument) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(31);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToErrorType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(31, (Object)null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static void recordLink(final Object check, final Object uuid, final int count) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(32);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", recordCallType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(32, (Object)null, error);
            }
        }
        try {
            ((CallSite)callSiteLinker.get()).getTarget().invokeExact(check, uuid, count);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static MethodType recordCallType() {
        return MethodType.methodType(Void.TYPE, new Class[] { Object.class, Object.class, Integer.TYPE });
    }
    
    private static int indexLink1(final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(33);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(33, (Object)null, error);
            }
        }
        try {
            return (int)((CallSite)callSiteLinker.get()).getTarget().invokeExact(key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static MethodType longToIntType() {
        return MethodType.methodType(Integer.TYPE, new Class[] { Long.TYPE });
    }
    
    private static Field fieldLink3(final Object owner, final Object name, final Object type) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(34);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", threeToFieldType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(34, (Object)null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteLinker.get()).getTarget().invokeExact(owner, name, type);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static MethodType threeToFieldType() {
        return MethodType.methodType(Field.class, new Class[] { Object.class, Object.class, Object.class });
    }
    
    private static Field fieldLink4(final Object owner, final Object name, final Object type) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(35);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", threeToFieldType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(35, (Object)null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteLinker.get()).getTarget().invokeExact(owner, name, type);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static int indexLink2(final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(36);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(36, (Object)null, error);
            }
        }
        try {
            return (int)((CallSite)callSiteLinker.get()).getTarget().invokeExact(key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static Class classLink1(final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(37);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(37, (Object)null, error);
            }
        }
        try {
            return (Class)((CallSite)callSiteLinker.get()).getTarget().invokeExact(key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static MethodType longToClassType() {
        return MethodType.methodType(Class.class, new Class[] { Long.TYPE });
    }
    
    private static Class classLink2(final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(38);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(38, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(38, (Object)null, error);
            }
        }
        try {
            return (Class)((CallSite)callSiteLinker.get()).getTarget().invokeExact(key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static Field fieldLink5(final Object owner, final Object name, final Object type) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(39);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(39, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", threeToFieldType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(39, (Object)null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteLinker.get()).getTarget().invokeExact(owner, name, type);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static Field fieldLink6(final Object owner, final Object name, final Object type) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(40);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(40, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", threeToFieldType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(40, (Object)null, error);
            }
        }
        try {
            return (Field)((CallSite)callSiteLinker.get()).getTarget().invokeExact(owner, name, type);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static Class classLink3(final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(41);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(41, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(41, (Object)null, error);
            }
        }
        try {
            return (Class)((CallSite)callSiteLinker.get()).getTarget().invokeExact(key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static Method methodLink7(final Object owner, final Object name, final Object returnType, final int parameterCount, final Class[] parameterTypes) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(42);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(42, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(42, (Object)null, error);
            }
        }
        try {
            return (Method)((CallSite)callSiteLinker.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static MethodType methodLookupType() {
        final Class<?>[] array = { Object.class, Object.class, Object.class, Integer.TYPE, Class[].class };
        return MethodType.methodType(Method.class, array);
    }
    
    private static Method methodLink8(final Object owner, final Object name, final Object returnType, final int parameterCount, final Class[] parameterTypes) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(43);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(43, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(43, (Object)null, error);
            }
        }
        try {
            return (Method)((CallSite)callSiteLinker.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static int indexLink3(final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(44);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(44, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(44, (Object)null, error);
            }
        }
        try {
            return (int)((CallSite)callSiteLinker.get()).getTarget().invokeExact(key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static Class classLink4(final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(45);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(45, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(45, (Object)null, error);
            }
        }
        try {
            return (Class)((CallSite)callSiteLinker.get()).getTarget().invokeExact(key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static Class classLink5(final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(46);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(46, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(46, (Object)null, error);
            }
        }
        try {
            return (Class)((CallSite)callSiteLinker.get()).getTarget().invokeExact(key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static Method methodLink9(final Object owner, final Object name, final Object returnType, final int parameterCount, final Class[] parameterTypes) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(47);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(47, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(47, (Object)null, error);
            }
        }
        try {
            return (Method)((CallSite)callSiteLinker.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static Class classLink6(final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(48);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(48, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(48, (Object)null, error);
            }
        }
        try {
            return (Class)((CallSite)callSiteLinker.get()).getTarget().invokeExact(key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static Method methodLink10(final Object owner, final Object name, final Object returnType, final int parameterCount, final Class[] parameterTypes) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(49);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(49, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(49, (Object)null, error);
            }
        }
        try {
            return (Method)((CallSite)callSiteLinker.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static Class classLink7(final long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(50);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(50, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), (LinkageError)null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(50, (Object)null, error);
            }
        }
        try {
            return (Class)((CallSite)callSiteLinker.get()).getTarget().invokeExact(key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    // Lazily linked call site or the error raised while linking it
    private static final class CallSiteLinker
    {
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteLinker keep(final int cell, final Object value, final LinkageError linkageError) {
            CallSiteLinker.cells.compareAndSet(cell, null, new CallSiteLinker(value, linkageError));
            return CallSiteLinker.cells.get(cell);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object made = methodHandle.invokeWithArguments(array);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(array[2])) {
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
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            LinkageError linkageError;
            if (ex.getCause() instanceof LinkageError) {
                linkageError = (LinkageError)ex.getCause();
            }
            else {
                linkageError = new IncompatibleClassChangeError(ex.getMessage());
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
            }
            return linkageError;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
        
        static {
            cells = new AtomicReferenceArray<CallSiteLinker>(51);
        }
    }
}
