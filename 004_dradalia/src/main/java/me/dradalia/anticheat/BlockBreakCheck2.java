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

/**
 * A check that makes sure players aren't breaking blocks too quickly.
 */
public final class BlockBreakCheck2 extends AbstractCheck {

    private int maxBlocks = 40;
    private int alertInterval = 41;

    private Map breakCounts = new HashMap<>();
    private Map lastBlockLocations = new HashMap<>();

    public BlockBreakCheck2(AAC aac) {
        super(aac);
        try {
            FileConfiguration config = plugin.getConfig();
            Object[] maxBlocksArgs = toArray1(decodeStr2(5493, -11205));
            Method maxBlocksKeyMethod = keyMethod3(671396432104112L);
            String maxBlocksKey;
            try {
                maxBlocksKey = (String) maxBlocksKeyMethod.invoke(null, maxBlocksArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            maxBlocks = config.getInt(maxBlocksKey, maxBlocks);
            FileConfiguration config1 = plugin.getConfig();
            Object[] alertIntervalArgs = toArray4(decodeStr5(5492, 13570));
            Method alertIntervalKeyMethod = keyMethod6(671396432104112L);
            String alertIntervalKey;
            try {
                alertIntervalKey = (String) alertIntervalKeyMethod.invoke(null, alertIntervalArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            alertInterval = config1.getInt(alertIntervalKey, alertInterval);
            //Run a sync task every second
            taskIds.add(Integer.valueOf(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new CounterResetTask(this), 6L, 20L)));
            //Run a sync task every 50 ticks
            taskIds.add(Integer.valueOf(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new PlayerUpdateTask(this), 6L, 50L)));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Counts block breaks per player and reports players that exceed the configured limit.
     *
     * @param event the event
     */
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        try {
            boolean whitelisted;
            Object exemptionSource = findField7(1019201147198647L).get(plugin);
            Object[] playerArgs = toArray8(event.getPlayer());
            Method exemptionCheck = keyMethod9(708709350956406L);
            try {
                whitelisted = ((Boolean) exemptionCheck.invoke(exemptionSource, playerArgs)).booleanValue();
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (whitelisted) {
                return;
            }

            // A break at the last recorded position is ignored
            if (lastBlockLocations.containsKey(event.getPlayer().getUniqueId())
                    && ((Vector) lastBlockLocations.get(event.getPlayer().getUniqueId())).equals(event.getBlock().getLocation().toVector())) {
                return;
            }

            if (!breakCounts.containsKey(event.getPlayer().getUniqueId())) {
                breakCounts.put(event.getPlayer().getUniqueId(), 1);
            } else {
                breakCounts.put(event.getPlayer().getUniqueId(), (Integer) breakCounts.get(event.getPlayer().getUniqueId()) + 1);
                int count = (Integer) breakCounts.get(event.getPlayer().getUniqueId());

                if (count > maxBlocks) {
                    if ((Integer) breakCounts.get(event.getPlayer().getUniqueId()) % alertInterval != 0) {
                        return;
                    }
                    UUID uniqueId = event.getPlayer().getUniqueId();
                    HackType type = (HackType) findField18(920411162608162L).get(null);
                    StringBuilder builder = new StringBuilder();
                    Player player = event.getPlayer();
                    Object[] noArgs = noArgs19();
                    Method playerTextMethod = keyMethod20(786355257153746L);
                    String playerText;
                    try {
                        playerText = (String) playerTextMethod.invoke(player, noArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    builder.append(playerText);
                    Object[] firstPartArgs = toArray21(decodeStr22(5494, 26899));
                    Method firstPartMethod = keyMethod23(857288224078202L);
                    String firstPart;
                    try {
                        firstPart = (String) firstPartMethod.invoke(null, firstPartArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    builder.append(firstPart).append(breakCounts.get(event.getPlayer().getUniqueId()));
                    Object[] secondPartArgs = toArray24(decodeStr25(5495, 30322));
                    Method secondPartMethod = keyMethod26(857288224078202L);
                    String secondPart;
                    try {
                        secondPart = (String) secondPartMethod.invoke(null, secondPartArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    boolean cancel = checkViolation27(this, uniqueId, 1, type, builder.append(secondPart).toString());
                    if (cancel) {
                        event.setCancelled(true);
                    }
                    return;
                }
            }

            lastBlockLocations.put(event.getPlayer().getUniqueId(), event.getBlock().getLocation().toVector());
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    static Map getBreakCounts(BlockBreakCheck2 check) {
        return check.breakCounts;
    }

    static void setBreakCount(BlockBreakCheck2 check, UUID uuid, int count) {
        recordBreak31(check, uuid, count);
    }

    private static RuntimeException passException(RuntimeException e) {
        return e;
    }

    private static final String[] encodedStrings3;
    private static final String[] decodedStrings3;

    // Unpacks the two encrypted string blocks into the string table
    static {
        linkInit();
        String[] strings = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u001b';
        int position = -1;
        int key = 201;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 123; break;
                    case 1: mask = 13; break;
                    case 2: mask = 73; break;
                    case 3: mask = 162; break;
                    case 4: mask = 161; break;
                    case 5: mask = 184; break;
                    default: mask = 129; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u000f';
            position = -1;
            key = 85;
        }
        encodedStrings3 = strings;
        decodedStrings3 = new String[4];
    }

    private static String lookupString(int position, int code) {
        int id = (position ^ 0x1575) & 0xFFFF;
        if (decodedStrings3[id] == null) {
            char[] characters = encodedStrings3[id].toCharArray();
            int diff;
            switch (characters[0] & 0xFF) {
                case 0: diff = 30; break;
                case 1: diff = 143; break;
                case 2: diff = 171; break;
                case 3: diff = 139; break;
                case 4: diff = 24; break;
                case 5: diff = 5; break;
                case 6: diff = 93; break;
                case 7: diff = 112; break;
                case 8: diff = 165; break;
                case 9: diff = 203; break;
                case 10: diff = 158; break;
                case 11: diff = 255; break;
                case 12: diff = 13; break;
                case 13: diff = 185; break;
                case 14: diff = 213; break;
                case 15: diff = 69; break;
                case 16: diff = 131; break;
                case 17: diff = 122; break;
                case 18: diff = 65; break;
                case 19: diff = 186; break;
                case 20: diff = 235; break;
                case 21: diff = 240; break;
                case 22: diff = 250; break;
                case 23: diff = 125; break;
                case 24: diff = 91; break;
                case 25: diff = 34; break;
                case 26: diff = 52; break;
                case 27: diff = 23; break;
                case 28: diff = 116; break;
                case 29: diff = 170; break;
                case 30: diff = 40; break;
                case 31: diff = 28; break;
                case 32: diff = 192; break;
                case 33: diff = 147; break;
                case 34: diff = 75; break;
                case 35: diff = 231; break;
                case 36: diff = 182; break;
                case 37: diff = 217; break;
                case 38: diff = 51; break;
                case 39: diff = 124; break;
                case 40: diff = 38; break;
                case 41: diff = 46; break;
                case 42: diff = 84; break;
                case 43: diff = 251; break;
                case 44: diff = 42; break;
                case 45: diff = 207; break;
                case 46: diff = 114; break;
                case 47: diff = 96; break;
                case 48: diff = 25; break;
                case 49: diff = 160; break;
                case 50: diff = 196; break;
                case 51: diff = 99; break;
                case 52: diff = 14; break;
                case 53: diff = 142; break;
                case 54: diff = 100; break;
                case 55: diff = 187; break;
                case 56: diff = 78; break;
                case 57: diff = 198; break;
                case 58: diff = 172; break;
                case 59: diff = 109; break;
                case 60: diff = 154; break;
                case 61: diff = 66; break;
                case 62: diff = 35; break;
                case 63: diff = 176; break;
                case 64: diff = 173; break;
                case 65: diff = 48; break;
                case 66: diff = 36; break;
                case 67: diff = 15; break;
                case 68: diff = 174; break;
                case 69: diff = 81; break;
                case 70: diff = 237; break;
                case 71: diff = 133; break;
                case 72: diff = 141; break;
                case 73: diff = 166; break;
                case 74: diff = 92; break;
                case 75: diff = 253; break;
                case 76: diff = 113; break;
                case 77: diff = 232; break;
                case 78: diff = 233; break;
                case 79: diff = 229; break;
                case 80: diff = 161; break;
                case 81: diff = 47; break;
                case 82: diff = 247; break;
                case 83: diff = 234; break;
                case 84: diff = 18; break;
                case 85: diff = 0; break;
                case 86: diff = 218; break;
                case 87: diff = 31; break;
                case 88: diff = 118; break;
                case 89: diff = 205; break;
                case 90: diff = 212; break;
                case 91: diff = 12; break;
                case 92: diff = 215; break;
                case 93: diff = 208; break;
                case 94: diff = 145; break;
                case 95: diff = 101; break;
                case 96: diff = 102; break;
                case 97: diff = 10; break;
                case 98: diff = 43; break;
                case 99: diff = 2; break;
                case 100: diff = 140; break;
                case 101: diff = 107; break;
                case 102: diff = 111; break;
                case 103: diff = 1; break;
                case 104: diff = 97; break;
                case 105: diff = 137; break;
                case 106: diff = 54; break;
                case 107: diff = 45; break;
                case 108: diff = 178; break;
                case 109: diff = 80; break;
                case 110: diff = 164; break;
                case 111: diff = 159; break;
                case 112: diff = 108; break;
                case 113: diff = 44; break;
                case 114: diff = 53; break;
                case 115: diff = 128; break;
                case 116: diff = 4; break;
                case 117: diff = 163; break;
                case 118: diff = 56; break;
                case 119: diff = 32; break;
                case 120: diff = 245; break;
                case 121: diff = 55; break;
                case 122: diff = 33; break;
                case 123: diff = 210; break;
                case 124: diff = 49; break;
                case 125: diff = 167; break;
                case 126: diff = 67; break;
                case 127: diff = 90; break;
                case 128: diff = 68; break;
                case 129: diff = 179; break;
                case 130: diff = 230; break;
                case 131: diff = 162; break;
                case 132: diff = 136; break;
                case 133: diff = 225; break;
                case 134: diff = 246; break;
                case 135: diff = 19; break;
                case 136: diff = 224; break;
                case 137: diff = 123; break;
                case 138: diff = 77; break;
                case 139: diff = 219; break;
                case 140: diff = 244; break;
                case 141: diff = 73; break;
                case 142: diff = 168; break;
                case 143: diff = 222; break;
                case 144: diff = 238; break;
                case 145: diff = 209; break;
                case 146: diff = 180; break;
                case 147: diff = 152; break;
                case 148: diff = 204; break;
                case 149: diff = 153; break;
                case 150: diff = 76; break;
                case 151: diff = 119; break;
                case 152: diff = 82; break;
                case 153: diff = 200; break;
                case 154: diff = 138; break;
                case 155: diff = 21; break;
                case 156: diff = 132; break;
                case 157: diff = 120; break;
                case 158: diff = 184; break;
                case 159: diff = 7; break;
                case 160: diff = 130; break;
                case 161: diff = 190; break;
                case 162: diff = 9; break;
                case 163: diff = 70; break;
                case 164: diff = 199; break;
                case 165: diff = 226; break;
                case 166: diff = 103; break;
                case 167: diff = 211; break;
                case 168: diff = 242; break;
                case 169: diff = 183; break;
                case 170: diff = 188; break;
                case 171: diff = 105; break;
                case 172: diff = 202; break;
                case 173: diff = 249; break;
                case 174: diff = 228; break;
                case 175: diff = 177; break;
                case 176: diff = 88; break;
                case 177: diff = 85; break;
                case 178: diff = 6; break;
                case 179: diff = 214; break;
                case 180: diff = 155; break;
                case 181: diff = 89; break;
                case 182: diff = 157; break;
                case 183: diff = 17; break;
                case 184: diff = 62; break;
                case 185: diff = 197; break;
                case 186: diff = 236; break;
                case 187: diff = 63; break;
                case 188: diff = 3; break;
                case 189: diff = 126; break;
                case 190: diff = 117; break;
                case 191: diff = 94; break;
                case 192: diff = 115; break;
                case 193: diff = 206; break;
                case 194: diff = 104; break;
                case 195: diff = 221; break;
                case 196: diff = 57; break;
                case 197: diff = 64; break;
                case 198: diff = 8; break;
                case 199: diff = 239; break;
                case 200: diff = 195; break;
                case 201: diff = 61; break;
                case 202: diff = 134; break;
                case 203: diff = 254; break;
                case 204: diff = 71; break;
                case 205: diff = 26; break;
                case 206: diff = 58; break;
                case 207: diff = 39; break;
                case 208: diff = 243; break;
                case 209: diff = 74; break;
                case 210: diff = 95; break;
                case 211: diff = 98; break;
                case 212: diff = 129; break;
                case 213: diff = 151; break;
                case 214: diff = 169; break;
                case 215: diff = 16; break;
                case 216: diff = 146; break;
                case 217: diff = 150; break;
                case 218: diff = 227; break;
                case 219: diff = 50; break;
                case 220: diff = 135; break;
                case 221: diff = 223; break;
                case 222: diff = 110; break;
                case 223: diff = 22; break;
                case 224: diff = 127; break;
                case 225: diff = 121; break;
                case 226: diff = 175; break;
                case 227: diff = 201; break;
                case 228: diff = 41; break;
                case 229: diff = 189; break;
                case 230: diff = 72; break;
                case 231: diff = 37; break;
                case 232: diff = 194; break;
                case 233: diff = 156; break;
                case 234: diff = 106; break;
                case 235: diff = 29; break;
                case 236: diff = 60; break;
                case 237: diff = 216; break;
                case 238: diff = 148; break;
                case 239: diff = 193; break;
                case 240: diff = 11; break;
                case 241: diff = 87; break;
                case 242: diff = 220; break;
                case 243: diff = 248; break;
                case 244: diff = 181; break;
                case 245: diff = 252; break;
                case 246: diff = 20; break;
                case 247: diff = 59; break;
                case 248: diff = 79; break;
                case 249: diff = 27; break;
                case 250: diff = 241; break;
                case 251: diff = 144; break;
                case 252: diff = 191; break;
                case 253: diff = 149; break;
                case 254: diff = 86; break;
                default: diff = 83; break;
            }
            int diff1 = diff;
            int diff2 = code;
            int diff2Low = (diff2 & 0xFF) - diff1;
            if (diff2Low < 0) diff2Low += 256;
            int diff2High = ((diff2 & 0xFFFF) >>> 8) - diff1;
            if (diff2High < 0) diff2High += 256;
            for (int i = 0; i < characters.length; i++) {
                if (i % 2 == 0) {
                    characters[i] ^= diff2Low;
                    diff2Low = ((diff2Low >>> 3) | (diff2Low << 5)) ^ characters[i];
                    diff2Low &= 0xFF;
                } else {
                    characters[i] ^= diff2High;
                    diff2High = ((diff2High >>> 3) | (diff2High << 5)) ^ characters[i];
                    diff2High &= 0xFF;
                }
            }
            decodedStrings3[id] = new String(characters).intern();
        }
        return decodedStrings3[id];
    }

    private static Object[] lookupCache;
    private static String[] nameCache;

    private static int decodeName(long seed) {
        int id = (int) (seed >>> 46);
        if (nameCache[id] != null) return id;
        Object encodedName = lookupCache[id];
        int diff;
        switch ((int) (seed >>> 42) & 0x3F) {
            case 0: diff = 61; break;
            case 1: diff = 5; break;
            case 2: diff = 29; break;
            case 3: diff = 14; break;
            case 4: diff = 60; break;
            case 5: diff = 32; break;
            case 6: diff = 8; break;
            case 7: diff = 51; break;
            case 8: diff = 28; break;
            case 9: diff = 43; break;
            case 10: diff = 53; break;
            case 11: diff = 10; break;
            case 12: diff = 6; break;
            case 13: diff = 45; break;
            case 14: diff = 54; break;
            case 15: diff = 39; break;
            case 16: diff = 0; break;
            case 17: diff = 22; break;
            case 18: diff = 11; break;
            case 19: diff = 1; break;
            case 20: diff = 18; break;
            case 21: diff = 55; break;
            case 22: diff = 36; break;
            case 23: diff = 40; break;
            case 24: diff = 24; break;
            case 25: diff = 49; break;
            case 26: diff = 30; break;
            case 27: diff = 59; break;
            case 28: diff = 62; break;
            case 29: diff = 37; break;
            case 30: diff = 47; break;
            case 31: diff = 16; break;
            case 32: diff = 63; break;
            case 33: diff = 35; break;
            case 34: diff = 17; break;
            case 35: diff = 38; break;
            case 36: diff = 7; break;
            case 37: diff = 15; break;
            case 38: diff = 56; break;
            case 39: diff = 44; break;
            case 40: diff = 4; break;
            case 41: diff = 46; break;
            case 42: diff = 20; break;
            case 43: diff = 34; break;
            case 44: diff = 2; break;
            case 45: diff = 9; break;
            case 46: diff = 27; break;
            case 47: diff = 21; break;
            case 48: diff = 23; break;
            case 49: diff = 19; break;
            case 50: diff = 25; break;
            case 51: diff = 13; break;
            case 52: diff = 31; break;
            case 53: diff = 52; break;
            case 54: diff = 3; break;
            case 55: diff = 42; break;
            case 56: diff = 33; break;
            case 57: diff = 26; break;
            case 58: diff = 41; break;
            case 59: diff = 50; break;
            case 60: diff = 12; break;
            case 61: diff = 57; break;
            case 62: diff = 58; break;
            default: diff = 48; break;
        }
        int diff2 = diff;
        int[] diffs = new int[6];
        for (int i = 0; i < 6; i++) {
            int d = (int) (seed >>> 7 * (5 - i)) & 0x7F;
            d -= diff2;
            if (d < 0) d += 128;
            diffs[i] = d;
        }
        char[] characters = ((String) encodedName).toCharArray();
        for (int i = 0; i < characters.length; i++) {
            int q = diffs[i % diffs.length];
            if (q == 0) break;
            characters[i] ^= q;
        }
        nameCache[id] = new String(characters);
        return id;
    }

    private static void initTables() {
        nameCache = new String[15];
        Object[] tables = new Object[15];
        lookupCache = tables;
        tables[0] = "";
        tables[1] = "";
        tables[2] = "";
        tables[3] = "";
        tables[4] = "";
        tables[5] = boolean.class;
        nameCache[5] = "";
        tables[6] = "";
        tables[7] = "";
        tables[8] = "";
        tables[9] = "";
        tables[10] = "";
        tables[11] = "";
        tables[12] = "";
        tables[13] = "";
        tables[14] = "";
    }

    private static Class resolveClass(long seed) {
        int idx = classIndex32(seed);
        Object entry = lookupCache[idx];
        Class c;
        try {
            if (entry instanceof String) {
                c = Class.forName(nameCache[idx]);
                lookupCache[idx] = c;
                return c;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        c = (Class) entry;
        return c;
    }

    private static Field findField4(Class<?> clazz, String name, Class type) {
        for (Field f : clazz.getDeclaredFields()) {
            if (f.getName().equals(name) && f.getType() == type) {
                return f;
            }
        }
        return null;
    }

    private static Field findFieldInHierarchy3(Class clazz, String name, Class type) {
        Field f = findField33(clazz, name, type);
        if (f != null) return f;
        Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                f = findField34(interfaces[i], name, type);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static Field resolveField3(long seed) {
        int idx = entryIndex35(seed);
        Object entry = lookupCache[idx];
        if (entry instanceof String) {
            String signature = nameCache[idx];
            int dot = signature.indexOf((char) 8);
            Class clazz = classFor36(Long.parseLong(signature.substring(0, dot), 36));
            ++dot;
            int semicolon = signature.indexOf((char) 8, dot);
            String name = signature.substring(dot, semicolon);
            Class type = classFor37(Long.parseLong(signature.substring(semicolon + 1), 36));
            Class current = clazz;
            while (true) {
                Field f = findField38(current, name, type);
                if (f != null) {
                    lookupCache[idx] = f;
                    return f;
                }
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        f = findField39(interfaces[i], name, type);
                        if (f != null) {
                            lookupCache[idx] = f;
                            return f;
                        }
                    }
                }

                if (current.getName().equals("")) break;
                current = current.getSuperclass();
                if (current == null) current = classFor40(108858555418571L);
            }
            StringBuffer sb = new StringBuffer();
            sb.append("");
            sb.append(clazz.getName());
            sb.append(' ');
            sb.append(type.getName());
            sb.append(' ');
            sb.append(name);
            throw new RuntimeException(sb.toString());
        } else {
            return (Field) entry;
        }
    }

    private static Object[] noArgs2() {
        return new Object[0];
    }

    private static Object[] singletonArgs(Object x) {
        return new Object[] {x};
    }

    private static Method findMethod4(Class clazz, String name, Class returnType, int paramCount, Class[] paramtypes) {
        for (Method m : clazz.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getReturnType() == returnType) {
                Class[] actualParamTypes = m.getParameterTypes();
                if (actualParamTypes.length == paramCount) {
                    boolean matches = true;
                    for (int i = 0; i < paramCount; i++) {
                        if (actualParamTypes[i] != paramtypes[i]) {
                            matches = false;
                            break;
                        }
                    }
                    if (matches) {
                        // we have a winner
                        return m;
                    }
                }
            }
        }
        return null;
    }

    private static Method findMethodInHierarchy2(Class clazz, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method m = findMethod41(clazz, name, returnType, paramCount, paramTypes);
        if (m != null) return m;
        Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                m = findMethod42(interfaces[i], name, returnType, paramCount, paramTypes);
                if (m != null) return m;
            }
        }
        return null;
    }

    private static Method resolveMethod4(long seed) {
        int idx = entryIndex43(seed);
        Object entry = lookupCache[idx];
        if (entry instanceof String) {
            String signature = nameCache[idx];
            int dot = signature.indexOf((char) 8);
            Class clazz = classFor44(Long.parseLong(signature.substring(0, dot), 36));
            ++dot;
            int semicolon = signature.indexOf((char) 8, dot);
            String name = signature.substring(dot, semicolon);
            int paramCount = -1;
            int pos = semicolon;
            do {
                ++paramCount;
                ++pos;
            } while ((pos = signature.indexOf((char) 8, pos)) > -1);
            Class[] paramTypes = new Class[paramCount - 1];
            Class returnType = null;
            int paramStart = semicolon + 1;
            for (int i = 0; i < paramCount; i++) {
                pos = signature.indexOf((char) 8, paramStart);
                returnType = classFor45(Long.parseLong(signature.substring(paramStart, pos), 36));
                if (i < paramCount - 1) paramTypes[i] = returnType;
                paramStart = pos + 1;
            }
            Class c = clazz;
            // First attempt to resolve direct methods
            while (true) {
                Method m = findMethod46(c, name, returnType, paramCount - 1, paramTypes);
                if (m != null) {
                    lookupCache[idx] = m;
                    return m;
                }

                if (c.getName().equals("")) break;
                Class searched = c;
                c = c.getSuperclass();
                if (c == null) {
                    c = classFor47(108858555418571L);
                    if (c == searched) break;
                }
            }
            // Failing that, check the interfaces this time
            c = clazz;
            while (true) {
                Class[] interfaces = c.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method m = findMethod48(interfaces[i], name, returnType, paramCount - 1, paramTypes);
                        if (m != null) {
                            lookupCache[idx] = m;
                            return m;
                        }
                    }
                }
                if (c.getName().equals("")) {
                    break;
                }
                c = c.getSuperclass();
                if (c == null) c = classFor49(108858555418571L);
            }
            // If we get here, we found nothing
            StringBuffer sb = new StringBuffer();
            sb.append("");
            sb.append(clazz.getName()).append(' ').append(returnType.getName());
            sb.append(' ').append(name).append('(');
            int i = 0;
            while (i < paramCount - 1) {
                sb.append(paramTypes[i].getName());
                if (++i < paramCount - 1) sb.append("");
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        } else {
            return (Method) entry;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String data) {
        try {
            String[] parts = decryptText(data, -1478924705).split(decryptText("", -1984242297));
            int kind = Integer.valueOf(parts[0]);
            String className = parts[1];
            String methodName = parts[2];
            String methodDesc = parts[3];

            Object result;
            try {
                ClassLoader loader = BlockBreakCheck2.class.getClassLoader();
                Class c = Class.forName(className);
                MethodType desc = MethodType.fromMethodDescriptorString(methodDesc, loader);
                MethodHandle mh;
                switch (kind) {
                    case 182:
                    case 185:
                        mh = caller.findVirtual(c, methodName, desc);
                        break;
                    case 184:
                        mh = caller.findStatic(c, methodName, desc);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                MethodHandle adapted = mh.asType(type);
                Class callSiteClass = Class.forName(decryptText("", -1740883162));
                Class methodHandleClass = Class.forName(decryptText("", -869582911));
                result = callSiteClass.getConstructor(methodHandleClass).newInstance(adapted);
                callSiteClass.getMethod(decryptText("", 1963279146), methodHandleClass).invoke(result, adapted);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            Method getTarget = result.getClass().getMethod(decryptText("", 1006605910));
            return new ConstantCallSite((MethodHandle) getTarget.invoke(result));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    private static String decryptText(String hex, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // The key depends on the name of the calling method
        int seed = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int b = 0; b < bytes.length; b++) {
            byte c;
            switch (b % 27) {
                case 0: c = 84; break;
                case 1: c = -121; break;
                case 2: c = 126; break;
                case 3: c = -116; break;
                case 4: c = -49; break;
                case 5: c = 46; break;
                case 6: c = 8; break;
                case 7: c = -4; break;
                case 8: c = 30; break;
                case 9: c = -11; break;
                case 10: c = 9; break;
                case 11: c = -124; break;
                case 12: c = 42; break;
                case 13: c = 112; break;
                case 14: c = 77; break;
                case 15: c = -71; break;
                case 16: c = -123; break;
                case 17: c = 20; break;
                case 18: c = 123; break;
                case 19: c = -21; break;
                case 20: c = 31; break;
                case 21: c = -110; break;
                case 22: c = 114; break;
                case 23: c = -108; break;
                case 24: c = -95; break;
                case 25: c = -67; break;
                case 26: c = -108; break;
                default: throw new BootstrapMethodError();
            }
            int q = 27;
            for (int i = 0; i < key % 3; i++) {
                key ^= seed;
                q = (q >>> i) | (q << -i);
                c ^= q - 1;
                q++;
            }
            bytes[b] ^= (byte) (c ^ (q ^ key));
        }
        return new String(bytes);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    private static void linkInit() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ linkType1(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(0, null, err);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(BlockBreakCheck2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(1, null, err);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {
            // caller
            MethodHandles.Lookup.class,
            // member name
            String.class,
            // method type
            MethodType.class,
            // extra
            String.class,
        };
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType linkType1() {
        Class<?>[] params = {};
        return MethodType.methodType(void.class, params);
    }

    private static Object[] toArray1(Object x) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ toArrayType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(2, null, err);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(x);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static MethodType toArrayType() {
        Class<?>[] params = {Object.class};
        return MethodType.methodType(Object[].class, params);
    }

    private static String decodeStr2(int id, int code) {
        CallSiteLinkage decodeCallSite = CallSiteLinkage.cells.get(3);
        if (decodeCallSite == null) {
            try {
                decodeCallSite = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ decodeType(), ""), null);
            } catch (LinkageError err) {
                decodeCallSite = CallSiteLinkage.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) decodeCallSite.get()).getTarget().invokeExact(id, code);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static MethodType decodeType() {
        Class<?>[] params = {int.class, int.class};
        return MethodType.methodType(String.class, params);
    }

    private static Method keyMethod3(long data) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ keyMethodType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(4, null, err);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(data);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static MethodType keyMethodType() {
        Class<?>[] params = {long.class};
        return MethodType.methodType(Method.class, params);
    }

    private static Object[] toArray4(Object x) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ toArrayType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(5, null, err);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(x);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String decodeStr5(int id, int code) {
        CallSiteLinkage decodeCallSite = CallSiteLinkage.cells.get(6);
        if (decodeCallSite == null) {
            try {
                decodeCallSite = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ decodeType(), ""), null);
            } catch (LinkageError err) {
                decodeCallSite = CallSiteLinkage.keep(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) decodeCallSite.get()).getTarget().invokeExact(id, code);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static Method keyMethod6(long data) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ keyMethodType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(7, null, err);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(data);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static Field findField7(long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ keyFieldType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(8, null, err);
            }
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static MethodType keyFieldType() {
        Class<?>[] params = {long.class};
        return MethodType.methodType(Field.class, params);
    }

    private static Object[] toArray8(Object x) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ toArrayType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(9, null, err);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(x);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static Method keyMethod9(long data) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ keyMethodType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(10, null, err);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(data);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static RuntimeException passOn10(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ passOnType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(11, null, err);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static MethodType passOnType() {
        Class<?>[] params = {Object.class};
        return MethodType.methodType(RuntimeException.class, params);
    }

    private static RuntimeException passOn11(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ passOnType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(12, null, err);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static RuntimeException passOn12(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ passOnType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(13, null, err);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static RuntimeException passOn13(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ passOnType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(14, null, err);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static RuntimeException passOn14(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ passOnType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(15, null, err);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static RuntimeException passOn15(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ passOnType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(16, null, err);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static RuntimeException passOn16(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ passOnType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(17, null, err);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static RuntimeException passOn17(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ passOnType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(18, null, err);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static Field findField18(long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ keyFieldType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(19, null, err);
            }
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static Object[] noArgs19() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ noArgsType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(20, null, err);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static MethodType noArgsType() {
        Class<?>[] params = {};
        return MethodType.methodType(Object[].class, params);
    }

    private static Method keyMethod20(long data) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ keyMethodType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(21, null, err);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(data);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static Object[] toArray21(Object x) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ toArrayType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(22, null, err);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(x);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String decodeStr22(int id, int code) {
        CallSiteLinkage decodeCallSite = CallSiteLinkage.cells.get(23);
        if (decodeCallSite == null) {
            try {
                decodeCallSite = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ decodeType(), ""), null);
            } catch (LinkageError err) {
                decodeCallSite = CallSiteLinkage.keep(23, null, err);
            }
        }
        try {
            return (String) ((CallSite) decodeCallSite.get()).getTarget().invokeExact(id, code);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static Method keyMethod23(long data) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ keyMethodType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(24, null, err);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(data);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static Object[] toArray24(Object x) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ toArrayType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(25, null, err);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(x);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String decodeStr25(int id, int code) {
        CallSiteLinkage decodeCallSite = CallSiteLinkage.cells.get(26);
        if (decodeCallSite == null) {
            try {
                decodeCallSite = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ decodeType(), ""), null);
            } catch (LinkageError err) {
                decodeCallSite = CallSiteLinkage.keep(26, null, err);
            }
        }
        try {
            return (String) ((CallSite) decodeCallSite.get()).getTarget().invokeExact(id, code);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static Method keyMethod26(long data) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ keyMethodType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(27, null, err);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(data);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static boolean checkViolation27(Object arg0, Object arg1, int arg2, Object arg3, Object arg4) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ checkType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(28, null, err);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static MethodType checkType() {
        Class<?>[] params = {Object.class, Object.class, int.class, Object.class, Object.class};
        return MethodType.methodType(boolean.class, params);
    }

    private static RuntimeException passOn28(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ passOnType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(29, null, err);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static RuntimeException passOn29(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(30);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ passOnType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(30, null, err);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static RuntimeException passOn30(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(31);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ passOnType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(31, null, err);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static void recordBreak31(Object arg0, Object arg1, int arg2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(32);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ recordType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(32, null, err);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static MethodType recordType() {
        Class<?>[] params = {Object.class, Object.class, int.class};
        return MethodType.methodType(void.class, params);
    }

    private static int classIndex32(long data) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(33);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ indexType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(33, null, err);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(data);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static MethodType indexType() {
        Class<?>[] params = {long.class};
        return MethodType.methodType(int.class, params);
    }

    private static Field findField33(Object arg0, Object arg1, Object arg2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(34);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ findFieldType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(34, null, err);
            }
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static MethodType findFieldType() {
        Class<?>[] params = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, params);
    }

    private static Field findField34(Object arg0, Object arg1, Object arg2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(35);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ findFieldType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(35, null, err);
            }
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static int entryIndex35(long data) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(36);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ indexType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(36, null, err);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(data);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static Class classFor36(long data) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(37);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ classType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(37, null, err);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(data);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static MethodType classType() {
        Class<?>[] params = {long.class};
        return MethodType.methodType(Class.class, params);
    }

    private static Class classFor37(long data) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(38);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ classType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(38, null, err);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(data);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static Field findField38(Object arg0, Object arg1, Object arg2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(39);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ findFieldType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(39, null, err);
            }
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static Field findField39(Object arg0, Object arg1, Object arg2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(40);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ findFieldType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(40, null, err);
            }
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static Class classFor40(long data) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(41);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ classType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(41, null, err);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(data);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static Method findMethod41(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(42);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ findMethodType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(42, null, err);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static MethodType findMethodType() {
        Class<?>[] params = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, params);
    }

    private static Method findMethod42(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(43);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ findMethodType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(43, null, err);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static int entryIndex43(long data) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(44);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ indexType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(44, null, err);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(data);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static Class classFor44(long data) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(45);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(45, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ classType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(45, null, err);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(data);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static Class classFor45(long data) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(46);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(46, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ classType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(46, null, err);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(data);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static Method findMethod46(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(47);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(47, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ findMethodType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(47, null, err);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static Class classFor47(long data) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(48);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(48, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ classType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(48, null, err);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(data);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static Method findMethod48(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(49);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(49, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ findMethodType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(49, null, err);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static Class classFor49(long data) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(50);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(50, CallSiteLinkage.site(bootstrapHandle(), /* Accessor Caller */ MethodHandles.lookup(), /* target's name */ "", /* target's signature */ classType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(50, null, err);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(data);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(51);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object site, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(site, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object callSite = bsm.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }
    }
}
