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
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class EntityDamageCheck extends AbstractCheck2 implements DamageCheck {
    // Configuration
    private int chance;
    private int delay;
    private double reachDistance;
    private int violationLimit;

    // Data
    private Map playerData;

    private static final String[] encodedStrings8;
    private static final String[] decodedStrings8;
    private static Object[] resolvedCache;
    private static String[] decodedNames;

    public EntityDamageCheck(final AAC plugin) {
        super(plugin);

        // Configurable values
        this.chance = 100;
        this.delay = 3;
        this.reachDistance = 2.7;
        this.violationLimit = 4;

        // Data maps
        this.playerData = new HashMap();

        try {
            // Fetch config values; each key is decoded and passed through a reflectively resolved method
            FileConfiguration chanceConfig = this.plugin.getConfig();
            Object[] chanceArguments = wrapChanceKeyArguments(decodeChanceKey(-23977, 19168));
            Method chanceKeyMethod = resolveChanceKeyMethod(370612393786766L);
            String chanceKey;
            try {
                chanceKey = (String) chanceKeyMethod.invoke(null, chanceArguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            this.chance = chanceConfig.getInt(chanceKey, this.chance);

            FileConfiguration delayConfig = this.plugin.getConfig();
            Object[] delayArguments = wrapDelayKeyArguments(decodeDelayKey(-23979, -7399));
            Method delayKeyMethod = resolveDelayKeyMethod(370612393786766L);
            String delayKey;
            try {
                delayKey = (String) delayKeyMethod.invoke(null, delayArguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            this.delay = delayConfig.getInt(delayKey, this.delay);

            FileConfiguration reachConfig = this.plugin.getConfig();
            Object[] reachArguments = wrapReachKeyArguments(decodeReachKey(-23978, -133));
            Method reachKeyMethod = resolveReachKeyMethod(370612393786766L);
            String reachKey;
            try {
                reachKey = (String) reachKeyMethod.invoke(null, reachArguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            this.reachDistance = reachConfig.getDouble(reachKey, this.reachDistance);

            FileConfiguration violationConfig = this.plugin.getConfig();
            Object[] violationArguments = wrapViolationKeyArguments(decodeViolationKey(-23980, -26432));
            Method violationKeyMethod = resolveViolationKeyMethod(370612393786766L);
            String violationKey;
            try {
                violationKey = (String) violationKeyMethod.invoke(null, violationArguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            this.violationLimit = violationConfig.getInt(violationKey, this.violationLimit);

            // Setup Repeating Task
            this.taskIds.add(Integer.valueOf(Bukkit.getServer().getScheduler()
                    .scheduleSyncRepeatingTask(this.plugin, new PlayerTask(this), 100L, 79L)));
            DecoyTracker.loadConfig(this.plugin);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public boolean allowsDamage(EntityDamageByEntityEvent event) {
        boolean skip = BuildFlags.skipChecks();
        EntityType type;
        int result;
        typeResolved: {
            RuntimeException entityTypeError;
            entityTypeFailure: {
                RuntimeException playerCheckError;
                playerCheckFailure: {
                    try {
                        type = event.getDamager().getType();
                        if (skip) {
                            break typeResolved;
                        }
                    } catch (RuntimeException e) {
                        try {
                            throw wrapDamagerTypeError(e);
                        } catch (RuntimeException wrapped) {
                            playerCheckError = wrapped;
                            break playerCheckFailure;
                        }
                    }
                    try {
                        try {
                            // Accept only player damager
                            if (type != EntityType.PLAYER) {
                                return false;
                            }
                        } catch (RuntimeException e) {
                            playerCheckError = e;
                            break playerCheckFailure;
                        }
                        type = event.getEntity().getType();
                        break typeResolved;
                    } catch (RuntimeException e) {
                        entityTypeError = e;
                        break entityTypeFailure;
                    }
                }
                try {
                    throw wrapPlayerCheckError(playerCheckError);
                } catch (RuntimeException e) {
                    entityTypeError = e;
                }
            }
            throw wrapEntityTypeError(entityTypeError);
        }
        RuntimeException resultError;
        resultFailure: {
            RuntimeException resultSkipError;
            resultSkipFailure: {
                reachSkipped: {
                    reachMeasured: {
                        RuntimeException distanceError;
                        distanceFailure: {
                            RuntimeException knownPlayerError;
                            knownPlayerFailure: {
                                RuntimeException reachSkipError;
                                reachSkipFailure: {
                                    playerDataSkipped: {
                                        playerDataChecked: {
                                            RuntimeException playerDataError;
                                            playerDataFailure: {
                                                RuntimeException passiveCheckError;
                                                passiveCheckFailure: {
                                                    try {
                                                        result = me.dradalia.aac.linkage.EntityChecks.isSpecialMob(type) ? 1 : 0;
                                                        if (skip) {
                                                            break playerDataChecked;
                                                        }
                                                        if (skip) {
                                                            break playerDataSkipped;
                                                        }
                                                    } catch (RuntimeException e) {
                                                        try {
                                                            throw wrapEntityCheckError(e);
                                                        } catch (RuntimeException wrapped) {
                                                            passiveCheckError = wrapped;
                                                            break passiveCheckFailure;
                                                        }
                                                    }
                                                    try {
                                                        try {
                                                            if (result == 0) {
                                                                return false;
                                                            }
                                                        } catch (RuntimeException e) {
                                                            passiveCheckError = e;
                                                            break passiveCheckFailure;
                                                        }
                                                        result = this.playerData.containsKey(event.getDamager().getUniqueId()) ? 1 : 0;
                                                        break playerDataChecked;
                                                    } catch (RuntimeException e) {
                                                        playerDataError = e;
                                                        break playerDataFailure;
                                                    }
                                                }
                                                try {
                                                    throw wrapPassiveCheckError(passiveCheckError);
                                                } catch (RuntimeException e) {
                                                    playerDataError = e;
                                                }
                                            }
                                            throw wrapPlayerDataError(playerDataError);
                                        }
                                        try {
                                            if (skip) {
                                                break reachMeasured;
                                            }
                                        } catch (RuntimeException e) {
                                            reachSkipError = e;
                                            break reachSkipFailure;
                                        }
                                    }
                                    try {
                                        try {
                                            if (skip) {
                                                break reachSkipped;
                                            }
                                        } catch (RuntimeException e) {
                                            reachSkipError = e;
                                            break reachSkipFailure;
                                        }
                                        // Players with tracked data are rejected
                                        if (result != 0) {
                                            return false;
                                        }
                                    } catch (RuntimeException e) {
                                        knownPlayerError = e;
                                        break knownPlayerFailure;
                                    }
                                    try {
                                        // Compare the attack distance with the configured reach
                                        double distance = event.getDamager().getLocation()
                                                .distance(event.getEntity().getLocation());
                                        double reach = this.reachDistance;
                                        result = distance < reach ? -1 : distance == reach ? 0 : 1;
                                        break reachMeasured;
                                    } catch (RuntimeException e) {
                                        distanceError = e;
                                        break distanceFailure;
                                    }
                                }
                                try {
                                    throw wrapReachSkipError(reachSkipError);
                                } catch (RuntimeException e) {
                                    knownPlayerError = e;
                                }
                            }
                            try {
                                throw wrapKnownPlayerError(knownPlayerError);
                            } catch (RuntimeException e) {
                                distanceError = e;
                            }
                        }
                        throw wrapDistanceError(distanceError);
                    }
                    try {
                        if (skip) {
                            return result != 0;
                        }
                    } catch (RuntimeException e) {
                        resultSkipError = e;
                        break resultSkipFailure;
                    }
                }
                try {
                    try {
                        if (skip) {
                            return result != 0;
                        }
                    } catch (RuntimeException e) {
                        resultSkipError = e;
                        break resultSkipFailure;
                    }
                    if (result < 0) {
                        return false;
                    }
                    return true;
                } catch (RuntimeException e) {
                    resultError = e;
                    break resultFailure;
                }
            }
            try {
                throw wrapResultSkipError(resultSkipError);
            } catch (RuntimeException e) {
                resultError = e;
            }
        }
        throw wrapResultError(resultError);
    }

    @Override
    public void handleDamage(EntityDamageByEntityEvent event) {
        try {
            boolean enabled = BuildFlags.checksEnabled();
            RuntimeException scheduleError;
            scheduleFailure: {
                RuntimeException chanceError;
                chanceFailure: {
                    int roll;
                    try {
                        roll = ((Random) resolveRandomField(474855959068696L).get(null)).nextInt(100);
                        if (!enabled) {
                            return;
                        }
                    } catch (RuntimeException e) {
                        try {
                            throw wrapRandomError(e);
                        } catch (RuntimeException wrapped) {
                            chanceError = wrapped;
                            break chanceFailure;
                        }
                    }
                    try {
                        try {
                            if (roll >= this.chance) {
                                return;
                            }
                        } catch (RuntimeException e) {
                            chanceError = e;
                            break chanceFailure;
                        }
                        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new DamageEventTask(this, event), this.delay);
                        return;
                    } catch (RuntimeException e) {
                        scheduleError = e;
                        break scheduleFailure;
                    }
                }
                try {
                    throw wrapChanceError(chanceError);
                } catch (RuntimeException e) {
                    scheduleError = e;
                }
            }
            throw wrapScheduleError(scheduleError);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onPlayerQuit(PlayerQuitEvent event) {
        boolean skip = BuildFlags.skipChecks();
        super.onPlayerQuit(event);
        Map data;
        UUID uniqueId;
        removeTarget: {
            RuntimeException removeError;
            removeFailure: {
                RuntimeException checkError;
                checkFailure: {
                    try {
                        data = this.playerData;
                        uniqueId = event.getPlayer().getUniqueId();
                        if (skip) {
                            break removeTarget;
                        }
                    } catch (RuntimeException e) {
                        try {
                            throw wrapQuitLookupError(e);
                        } catch (RuntimeException wrapped) {
                            checkError = wrapped;
                            break checkFailure;
                        }
                    }
                    try {
                        try {
                            if (!data.containsKey(uniqueId)) {
                                return;
                            }
                        } catch (RuntimeException e) {
                            checkError = e;
                            break checkFailure;
                        }
                        ((DecoyTracker) this.playerData.get(event.getPlayer().getUniqueId())).despawn();
                        data = this.playerData;
                        uniqueId = event.getPlayer().getUniqueId();
                        break removeTarget;
                    } catch (RuntimeException e) {
                        removeError = e;
                        break removeFailure;
                    }
                }
                try {
                    throw wrapQuitCheckError(checkError);
                } catch (RuntimeException e) {
                    removeError = e;
                }
            }
            throw wrapQuitRemoveError(removeError);
        }
        data.remove(uniqueId);
    }

    @Override
    public void onPlayerKick(PlayerKickEvent event) {
        boolean enabled = BuildFlags.checksEnabled();
        super.onPlayerKick(event);
        Map data;
        UUID uniqueId;
        removeTarget: {
            RuntimeException removeError;
            removeFailure: {
                RuntimeException checkError;
                checkFailure: {
                    try {
                        data = this.playerData;
                        uniqueId = event.getPlayer().getUniqueId();
                        if (!enabled) {
                            break removeTarget;
                        }
                    } catch (RuntimeException e) {
                        try {
                            throw wrapKickLookupError(e);
                        } catch (RuntimeException wrapped) {
                            checkError = wrapped;
                            break checkFailure;
                        }
                    }
                    try {
                        try {
                            if (!data.containsKey(uniqueId)) {
                                return;
                            }
                        } catch (RuntimeException e) {
                            checkError = e;
                            break checkFailure;
                        }
                        ((DecoyTracker) this.playerData.get(event.getPlayer().getUniqueId())).despawn();
                        data = this.playerData;
                        uniqueId = event.getPlayer().getUniqueId();
                        break removeTarget;
                    } catch (RuntimeException e) {
                        removeError = e;
                        break removeFailure;
                    }
                }
                try {
                    throw wrapKickCheckError(checkError);
                } catch (RuntimeException e) {
                    removeError = e;
                }
            }
            throw wrapKickRemoveError(removeError);
        }
        data.remove(uniqueId);
    }

    @Override
    public void onEvent() {
        super.onEvent();
    }

    static void logViolation(EntityDamageCheck entityDamageCheck, UUID uuid, int level) {
        invokeLogViolation(entityDamageCheck, uuid, level);
    }

    static AAC getPlugin(EntityDamageCheck entityDamageCheck) {
        return entityDamageCheck.plugin;
    }

    static Map getPlayerData(EntityDamageCheck entityDamageCheck) {
        return entityDamageCheck.playerData;
    }

    static int getViolationLimit(EntityDamageCheck entityDamageCheck) {
        return entityDamageCheck.violationLimit;
    }

    static boolean flag(EntityDamageCheck entityDamageCheck, UUID uuid, int level, HackType hackType, String string) {
        return invokeFlag(entityDamageCheck, uuid, level, hackType, string);
    }

    static void reduceViolations(EntityDamageCheck entityDamageCheck, UUID uuid, int level) {
        invokeReduceViolations(entityDamageCheck, uuid, level);
    }

    private static RuntimeException asRuntimeException(RuntimeException exception) {
        return exception;
    }

    static {
        invokeStaticSetup();
        String[] strings = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u000f';
        int position = -1;
        int partKey = 253;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            // Each part is XORed with its block key and a seven-entry table
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 206; break;
                    case 1: mask = 36; break;
                    case 2: mask = 29; break;
                    case 3: mask = 254; break;
                    case 4: mask = 147; break;
                    case 5: mask = 98; break;
                    default: mask = 226; break;
                }
                chars[index] = (char) (chars[index] ^ (partKey ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += partLength;
            if (position < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                encodedStrings8 = strings;
                decodedStrings8 = new String[4];
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u0011';
            position = -1;
            partKey = 195;
            lastBlock = true;
        }
    }

    private static String decodeEntry(final int index, final int key) {
        final int slot = (index ^ 0xFFFFA254) & 0xFFFF;
        if (EntityDamageCheck.decodedStrings8[slot] == null) {
            final char[] chars = encodedStrings8[slot].toCharArray();
            int shift;
            switch (chars[0] & 0xFF) {
                case 0: shift = 171; break;
                case 1: shift = 32; break;
                case 2: shift = 103; break;
                case 3: shift = 25; break;
                case 4: shift = 236; break;
                case 5: shift = 92; break;
                case 6: shift = 151; break;
                case 7: shift = 158; break;
                case 8: shift = 70; break;
                case 9: shift = 148; break;
                case 10: shift = 174; break;
                case 11: shift = 197; break;
                case 12: shift = 234; break;
                case 13: shift = 119; break;
                case 14: shift = 45; break;
                case 15: shift = 255; break;
                case 16: shift = 100; break;
                case 17: shift = 189; break;
                case 18: shift = 117; break;
                case 19: shift = 202; break;
                case 20: shift = 223; break;
                case 21: shift = 11; break;
                case 22: shift = 56; break;
                case 23: shift = 2; break;
                case 24: shift = 86; break;
                case 25: shift = 222; break;
                case 26: shift = 204; break;
                case 27: shift = 108; break;
                case 28: shift = 212; break;
                case 29: shift = 20; break;
                case 30: shift = 123; break;
                case 31: shift = 164; break;
                case 32: shift = 149; break;
                case 33: shift = 170; break;
                case 34: shift = 82; break;
                case 35: shift = 127; break;
                case 36: shift = 150; break;
                case 37: shift = 33; break;
                case 38: shift = 10; break;
                case 39: shift = 165; break;
                case 40: shift = 69; break;
                case 41: shift = 52; break;
                case 42: shift = 233; break;
                case 43: shift = 140; break;
                case 44: shift = 64; break;
                case 45: shift = 210; break;
                case 46: shift = 137; break;
                case 47: shift = 16; break;
                case 48: shift = 146; break;
                case 49: shift = 78; break;
                case 50: shift = 206; break;
                case 51: shift = 3; break;
                case 52: shift = 29; break;
                case 53: shift = 126; break;
                case 54: shift = 93; break;
                case 55: shift = 237; break;
                case 56: shift = 110; break;
                case 57: shift = 221; break;
                case 58: shift = 152; break;
                case 59: shift = 104; break;
                case 60: shift = 226; break;
                case 61: shift = 23; break;
                case 62: shift = 118; break;
                case 63: shift = 166; break;
                case 64: shift = 214; break;
                case 65: shift = 213; break;
                case 66: shift = 44; break;
                case 67: shift = 15; break;
                case 68: shift = 84; break;
                case 69: shift = 143; break;
                case 70: shift = 28; break;
                case 71: shift = 36; break;
                case 72: shift = 43; break;
                case 73: shift = 168; break;
                case 74: shift = 139; break;
                case 75: shift = 209; break;
                case 76: shift = 38; break;
                case 77: shift = 178; break;
                case 78: shift = 135; break;
                case 79: shift = 0; break;
                case 80: shift = 83; break;
                case 81: shift = 30; break;
                case 82: shift = 102; break;
                case 83: shift = 207; break;
                case 84: shift = 242; break;
                case 85: shift = 107; break;
                case 86: shift = 59; break;
                case 87: shift = 114; break;
                case 88: shift = 129; break;
                case 89: shift = 77; break;
                case 90: shift = 239; break;
                case 91: shift = 13; break;
                case 92: shift = 208; break;
                case 93: shift = 17; break;
                case 94: shift = 245; break;
                case 95: shift = 34; break;
                case 96: shift = 160; break;
                case 97: shift = 61; break;
                case 98: shift = 113; break;
                case 99: shift = 73; break;
                case 100: shift = 153; break;
                case 101: shift = 133; break;
                case 102: shift = 181; break;
                case 103: shift = 141; break;
                case 104: shift = 177; break;
                case 105: shift = 63; break;
                case 106: shift = 225; break;
                case 107: shift = 75; break;
                case 108: shift = 250; break;
                case 109: shift = 39; break;
                case 110: shift = 161; break;
                case 111: shift = 81; break;
                case 112: shift = 112; break;
                case 113: shift = 19; break;
                case 114: shift = 99; break;
                case 115: shift = 155; break;
                case 116: shift = 8; break;
                case 117: shift = 128; break;
                case 118: shift = 74; break;
                case 119: shift = 184; break;
                case 120: shift = 183; break;
                case 121: shift = 98; break;
                case 122: shift = 193; break;
                case 123: shift = 201; break;
                case 124: shift = 235; break;
                case 125: shift = 159; break;
                case 126: shift = 167; break;
                case 127: shift = 147; break;
                case 128: shift = 31; break;
                case 129: shift = 50; break;
                case 130: shift = 215; break;
                case 131: shift = 95; break;
                case 132: shift = 238; break;
                case 133: shift = 76; break;
                case 134: shift = 229; break;
                case 135: shift = 37; break;
                case 136: shift = 169; break;
                case 137: shift = 248; break;
                case 138: shift = 48; break;
                case 139: shift = 232; break;
                case 140: shift = 109; break;
                case 141: shift = 134; break;
                case 142: shift = 163; break;
                case 143: shift = 241; break;
                case 144: shift = 195; break;
                case 145: shift = 105; break;
                case 146: shift = 172; break;
                case 147: shift = 130; break;
                case 148: shift = 57; break;
                case 149: shift = 40; break;
                case 150: shift = 254; break;
                case 151: shift = 47; break;
                case 152: shift = 27; break;
                case 153: shift = 138; break;
                case 154: shift = 12; break;
                case 155: shift = 14; break;
                case 156: shift = 53; break;
                case 157: shift = 7; break;
                case 158: shift = 66; break;
                case 159: shift = 179; break;
                case 160: shift = 227; break;
                case 161: shift = 49; break;
                case 162: shift = 199; break;
                case 163: shift = 191; break;
                case 164: shift = 154; break;
                case 165: shift = 175; break;
                case 166: shift = 51; break;
                case 167: shift = 231; break;
                case 168: shift = 243; break;
                case 169: shift = 80; break;
                case 170: shift = 111; break;
                case 171: shift = 5; break;
                case 172: shift = 21; break;
                case 173: shift = 211; break;
                case 174: shift = 192; break;
                case 175: shift = 196; break;
                case 176: shift = 157; break;
                case 177: shift = 55; break;
                case 178: shift = 180; break;
                case 179: shift = 198; break;
                case 180: shift = 71; break;
                case 181: shift = 4; break;
                case 182: shift = 79; break;
                case 183: shift = 122; break;
                case 184: shift = 88; break;
                case 185: shift = 94; break;
                case 186: shift = 244; break;
                case 187: shift = 173; break;
                case 188: shift = 132; break;
                case 189: shift = 87; break;
                case 190: shift = 188; break;
                case 191: shift = 176; break;
                case 192: shift = 106; break;
                case 193: shift = 35; break;
                case 194: shift = 218; break;
                case 195: shift = 219; break;
                case 196: shift = 6; break;
                case 197: shift = 136; break;
                case 198: shift = 251; break;
                case 199: shift = 85; break;
                case 200: shift = 190; break;
                case 201: shift = 200; break;
                case 202: shift = 249; break;
                case 203: shift = 60; break;
                case 204: shift = 220; break;
                case 205: shift = 65; break;
                case 206: shift = 58; break;
                case 207: shift = 253; break;
                case 208: shift = 62; break;
                case 209: shift = 18; break;
                case 210: shift = 125; break;
                case 211: shift = 182; break;
                case 212: shift = 120; break;
                case 213: shift = 131; break;
                case 214: shift = 162; break;
                case 215: shift = 68; break;
                case 216: shift = 116; break;
                case 217: shift = 156; break;
                case 218: shift = 185; break;
                case 219: shift = 228; break;
                case 220: shift = 42; break;
                case 221: shift = 203; break;
                case 222: shift = 224; break;
                case 223: shift = 186; break;
                case 224: shift = 54; break;
                case 225: shift = 96; break;
                case 226: shift = 22; break;
                case 227: shift = 246; break;
                case 228: shift = 72; break;
                case 229: shift = 24; break;
                case 230: shift = 252; break;
                case 231: shift = 144; break;
                case 232: shift = 230; break;
                case 233: shift = 115; break;
                case 234: shift = 41; break;
                case 235: shift = 67; break;
                case 236: shift = 142; break;
                case 237: shift = 101; break;
                case 238: shift = 89; break;
                case 239: shift = 124; break;
                case 240: shift = 46; break;
                case 241: shift = 187; break;
                case 242: shift = 194; break;
                case 243: shift = 121; break;
                case 244: shift = 205; break;
                case 245: shift = 91; break;
                case 246: shift = 90; break;
                case 247: shift = 26; break;
                case 248: shift = 247; break;
                case 249: shift = 216; break;
                case 250: shift = 1; break;
                case 251: shift = 97; break;
                case 252: shift = 217; break;
                case 253: shift = 145; break;
                case 254: shift = 240; break;
                default: shift = 9; break;
            }
            int evenKey = (key & 0xFF) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xFFFF) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate rolling keys fed by the decoded chars
            for (int position = 0; position < chars.length; position++) {
                if (position % 2 == 0) {
                    chars[position] = (char) (chars[position] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xFF;
                } else {
                    chars[position] = (char) (chars[position] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xFF;
                }
            }
            EntityDamageCheck.decodedStrings8[slot] = new String(chars).intern();
        }
        return EntityDamageCheck.decodedStrings8[slot];
    }

    private static int decodeNameIndex(final long id) {
        final int index = (int) (id >>> 46);
        if (EntityDamageCheck.decodedNames[index] != null) {
            return index;
        }
        final Object encoded = EntityDamageCheck.resolvedCache[index];
        int shift;
        switch ((int) (id >>> 42 & 0x3FL)) {
            case 0: shift = 53; break;
            case 1: shift = 47; break;
            case 2: shift = 15; break;
            case 3: shift = 48; break;
            case 4: shift = 11; break;
            case 5: shift = 46; break;
            case 6: shift = 0; break;
            case 7: shift = 59; break;
            case 8: shift = 9; break;
            case 9: shift = 38; break;
            case 10: shift = 49; break;
            case 11: shift = 28; break;
            case 12: shift = 12; break;
            case 13: shift = 20; break;
            case 14: shift = 3; break;
            case 15: shift = 32; break;
            case 16: shift = 6; break;
            case 17: shift = 39; break;
            case 18: shift = 1; break;
            case 19: shift = 17; break;
            case 20: shift = 42; break;
            case 21: shift = 54; break;
            case 22: shift = 26; break;
            case 23: shift = 8; break;
            case 24: shift = 62; break;
            case 25: shift = 24; break;
            case 26: shift = 27; break;
            case 27: shift = 40; break;
            case 28: shift = 22; break;
            case 29: shift = 14; break;
            case 30: shift = 5; break;
            case 31: shift = 36; break;
            case 32: shift = 55; break;
            case 33: shift = 19; break;
            case 34: shift = 41; break;
            case 35: shift = 2; break;
            case 36: shift = 7; break;
            case 37: shift = 4; break;
            case 38: shift = 44; break;
            case 39: shift = 33; break;
            case 40: shift = 34; break;
            case 41: shift = 50; break;
            case 42: shift = 23; break;
            case 43: shift = 35; break;
            case 44: shift = 45; break;
            case 45: shift = 60; break;
            case 46: shift = 10; break;
            case 47: shift = 30; break;
            case 48: shift = 56; break;
            case 49: shift = 37; break;
            case 50: shift = 16; break;
            case 51: shift = 29; break;
            case 52: shift = 25; break;
            case 53: shift = 57; break;
            case 54: shift = 18; break;
            case 55: shift = 63; break;
            case 56: shift = 51; break;
            case 57: shift = 52; break;
            case 58: shift = 43; break;
            case 59: shift = 13; break;
            case 60: shift = 31; break;
            case 61: shift = 21; break;
            case 62: shift = 61; break;
            default: shift = 58; break;
        }
        // Six 7-bit keys are taken from the low bits of the id
        final int[] keys = new int[6];
        for (int part = 0; part < 6; ++part) {
            int value = (int) (id >>> 7 * (5 - part) & 0x7FL) - shift;
            if (value < 0) {
                value += 128;
            }
            keys[part] = value;
        }
        final char[] chars = ((String) encoded).toCharArray();
        for (int position = 0; position < chars.length; ++position) {
            final int keyValue = keys[position % keys.length];
            if (keyValue == 0) {
                break;
            }
            chars[position] ^= keyValue;
        }
        EntityDamageCheck.decodedNames[index] = new String(chars);
        return index;
    }

    private static void initTables() {
        EntityDamageCheck.decodedNames = new String[7];
        EntityDamageCheck.resolvedCache = new Object[] { "", "", "", "", "", "", "" };
    }

    private static Class resolveClass(final long id) {
        final int index = nameIndexForClass(id);
        final Object cached = EntityDamageCheck.resolvedCache[index];
        Class resolved;
        try {
            if (cached instanceof String) {
                resolved = Class.forName(EntityDamageCheck.decodedNames[index]);
                EntityDamageCheck.resolvedCache[index] = resolved;
                return resolved;
            }
        } catch (Exception exception) {
            throw new RuntimeException(exception.toString());
        }
        resolved = (Class) cached;
        return resolved;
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
        final Field declared = lookupDeclaredField(owner, name, type);
        if (declared != null) {
            return declared;
        }
        final Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                final Field interfaceField = lookupInterfaceField(interfaces[i], name, type);
                if (interfaceField != null) {
                    return interfaceField;
                }
            }
        }
        return null;
    }

    private static Field resolveField(final long id) {
        final int index = nameIndexForField(id);
        final Object cached = EntityDamageCheck.resolvedCache[index];
        if (cached instanceof String) {
            // Descriptor parts are separated by the char with code 8
            final String descriptor = EntityDamageCheck.decodedNames[index];
            int separator = descriptor.indexOf(8);
            final Class owner = resolveOwnerClass(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            int nextSeparator = descriptor.indexOf(8, separator);
            final String name = descriptor.substring(separator, nextSeparator);
            nextSeparator++;
            final Class fieldType = resolveFieldTypeClass(Long.parseLong(descriptor.substring(nextSeparator), 36));
            Class current = owner;
            while (true) {
                final Field field = searchField(current, name, fieldType);
                if (field != null) {
                    EntityDamageCheck.resolvedCache[index] = field;
                    return field;
                }
                final Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; ++i) {
                        final Field interfaceField = searchInterfaceField(interfaces[i], name, fieldType);
                        if (interfaceField != null) {
                            EntityDamageCheck.resolvedCache[index] = interfaceField;
                            return interfaceField;
                        }
                    }
                }
                if (current.getName().equals("")) {
                    final StringBuffer message = new StringBuffer();
                    message.append("").append(owner.getName()).append(' ').append(fieldType.getName())
                            .append(' ').append(name);
                    throw new RuntimeException(message.toString());
                }
                current = current.getSuperclass();
                if (current == null) {
                    current = resolveFallbackClass(90792058715528L);
                }
            }
        }
        return (Field) cached;
    }

    private static Object[] wrapArgument(final Object argument) {
        return new Object[] { argument };
    }

    private static Method findDeclaredMethod(final Class owner, final String name, final Class returnType, final int parameterCount, final Class[] parameterTypes) {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                final Class[] actualTypes = method.getParameterTypes();
                if (actualTypes.length == parameterCount) {
                    int position = 0;
                    while (true) {
                        if (position >= parameterCount) {
                            return method;
                        }
                        if (actualTypes[position] != parameterTypes[position]) {
                            break;
                        }
                        position++;
                    }
                }
            }
        }
        return null;
    }

    private static Method findMethod(final Class owner, final String name, final Class returnType, final int parameterCount, final Class[] parameterTypes) {
        final Method declared = lookupDeclaredMethod(owner, name, returnType, parameterCount, parameterTypes);
        if (declared != null) {
            return declared;
        }
        final Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                final Method interfaceMethod = lookupInterfaceMethod(interfaces[i], name, returnType, parameterCount, parameterTypes);
                if (interfaceMethod != null) {
                    return interfaceMethod;
                }
            }
        }
        return null;
    }

    private static Method resolveMethod(final long id) {
        final int index = nameIndexForMethod(id);
        final Object cached = EntityDamageCheck.resolvedCache[index];
        if (cached instanceof String) {
            // Descriptor: owner, name, then parameter types followed by the return type
            final String descriptor = EntityDamageCheck.decodedNames[index];
            int separator = descriptor.indexOf(8);
            final Class owner = resolveMethodOwnerClass(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            final int nameEnd = descriptor.indexOf(8, separator);
            final String name = descriptor.substring(separator, nameEnd);
            int typeCount = -1;
            int position = nameEnd;
            do {
                typeCount++;
                position++;
            } while ((position = descriptor.indexOf(8, position)) > -1);
            int parameterCount;
            final Class[] parameterTypes = new Class[parameterCount = typeCount - 1];
            Class returnType = null;
            int start = nameEnd + 1;
            for (int typeIndex = 0; typeIndex < typeCount; typeIndex++) {
                final int end = descriptor.indexOf(8, start);
                returnType = resolveSignatureClass(Long.parseLong(descriptor.substring(start, end), 36));
                if (typeIndex < parameterCount) {
                    parameterTypes[typeIndex] = returnType;
                }
                start = end + 1;
            }
            Class current = owner;
            while (true) {
                final Method method = searchMethod(current, name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    EntityDamageCheck.resolvedCache[index] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    current = resolveMethodFallbackClass(90792058715528L);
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
                        final Method method = searchInterfaceMethod(interfaces[interfaceIndex], name, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            EntityDamageCheck.resolvedCache[index] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName().equals("")) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    searched = resolveInterfaceFallbackClass(90792058715528L);
                }
            }
            final StringBuffer message = new StringBuffer();
            message.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(name).append('(');
            int parameterIndex = 0;
            while (parameterIndex < parameterCount) {
                message.append(parameterTypes[parameterIndex].getName());
                if (++parameterIndex < parameterCount) {
                    message.append("");
                }
            }
            message.append(')');
            throw new RuntimeException(message.toString());
        }
        return (Method) cached;
    }

    // Bootstrap for the call sites below; decodeHex keys on this method's name, so the name stays as it is
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            String[] parts = decodeHex(encoded, -1507856154).split(decodeHex("", -478762345));
            int opcode = Integer.valueOf(parts[0]);
            String className = parts[1];
            String memberName = parts[2];
            String descriptor = parts[3];
            Object holder;
            try {
                ClassLoader classLoader = EntityDamageCheck.class.getClassLoader();
                Class owner = Class.forName(className);
                MethodType memberType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                // 182/185: virtual and interface calls, 184: static calls
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, memberName, memberType);
                        break;
                    case 184:
                        handle = lookup.findStatic(owner, memberName, memberType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decodeHex("", 1663156305));
                Class handleClass = Class.forName(decodeHex("", 628049));
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decodeHex("", -81813843), handleClass).invoke(holder, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method getter = holder.getClass().getMethod(decodeHex("", 2034949491));
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    private static String decodeHex(String hex, int seed) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // The calling method's name is part of the key
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int position = 0; position < bytes.length; position++) {
            byte mask;
            switch (position % 26) {
                case 0: mask = -26; break;
                case 1: mask = 120; break;
                case 2: mask = 111; break;
                case 3: mask = -56; break;
                case 4: mask = -88; break;
                case 5: mask = -94; break;
                case 6: mask = -77; break;
                case 7: mask = 7; break;
                case 8: mask = -58; break;
                case 9: mask = 48; break;
                case 10: mask = -60; break;
                case 11: mask = -65; break;
                case 12: mask = -79; break;
                case 13: mask = 78; break;
                case 14: mask = 30; break;
                case 15: mask = -118; break;
                case 16: mask = -69; break;
                case 17: mask = -104; break;
                case 18: mask = -123; break;
                case 19: mask = -119; break;
                case 20: mask = 97; break;
                case 21: mask = 74; break;
                case 22: mask = 65; break;
                case 23: mask = 101; break;
                case 24: mask = 100; break;
                case 25: mask = -39; break;
                default: throw new BootstrapMethodError();
            }
            int rotation = 26;
            for (int round = 0; round < seed % 3; round++) {
                seed ^= callerHash;
                rotation = rotation >>> round | rotation << -round;
                mask ^= rotation - 1;
                rotation++;
            }
            bytes[position] ^= (byte) (mask ^ (rotation ^ seed));
        }
        return new String(bytes);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static void invokeStaticSetup() {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(EntityDamageCheck.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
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

    private static Object[] wrapChanceKeyArguments(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", argumentsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType argumentsType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static String decodeChanceKey(int index, int key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, int.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static Method resolveChanceKeyMethod(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType methodLookupType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Object[] wrapDelayKeyArguments(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", argumentsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeDelayKey(int index, int key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Method resolveDelayKeyMethod(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Object[] wrapReachKeyArguments(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", argumentsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeReachKey(int index, int key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Method resolveReachKeyMethod(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Object[] wrapViolationKeyArguments(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", argumentsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeViolationKey(int index, int key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Method resolveViolationKeyMethod(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static RuntimeException wrapDamagerTypeError(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(failure);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType exceptionType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    private static RuntimeException wrapPlayerCheckError(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(failure);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static RuntimeException wrapEntityTypeError(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(failure);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static RuntimeException wrapEntityCheckError(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(failure);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static RuntimeException wrapPassiveCheckError(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(failure);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static RuntimeException wrapPlayerDataError(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(failure);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static RuntimeException wrapReachSkipError(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(failure);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static RuntimeException wrapKnownPlayerError(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(failure);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static RuntimeException wrapDistanceError(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(failure);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static RuntimeException wrapResultSkipError(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(failure);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static RuntimeException wrapResultError(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(failure);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Field resolveRandomField(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType fieldLookupType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Field.class, parameters);
    }

    private static RuntimeException wrapRandomError(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(failure);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static RuntimeException wrapChanceError(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(failure);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static RuntimeException wrapScheduleError(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(failure);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static RuntimeException wrapQuitLookupError(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(failure);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static RuntimeException wrapQuitCheckError(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(failure);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static RuntimeException wrapQuitRemoveError(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(failure);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static RuntimeException wrapKickLookupError(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(32,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(failure);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static RuntimeException wrapKickCheckError(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(33,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(failure);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static RuntimeException wrapKickRemoveError(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(34,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(failure);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static void invokeLogViolation(Object check, Object uuid, int level) {
        CallSiteCache linked = CallSiteCache.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(35,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", violationType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(35, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(check, uuid, level);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType violationType() {
        Class<?>[] parameters = {Object.class, Object.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static boolean invokeFlag(Object check, Object uuid, int level, Object hackType, Object detail) {
        CallSiteCache linked = CallSiteCache.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(36,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", flagType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(36, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(check, uuid, level, hackType, detail);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType flagType() {
        Class<?>[] parameters = {Object.class, Object.class, int.class, Object.class, Object.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static void invokeReduceViolations(Object check, Object uuid, int level) {
        CallSiteCache linked = CallSiteCache.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(37,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", violationType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(37, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(check, uuid, level);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static int nameIndexForClass(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(38,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(38, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType indexType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    private static Field lookupDeclaredField(Object owner, Object name, Object type) {
        CallSiteCache linked = CallSiteCache.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(39,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(39, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType fieldSearchType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, parameters);
    }

    private static Field lookupInterfaceField(Object owner, Object name, Object type) {
        CallSiteCache linked = CallSiteCache.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(40,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(40, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static int nameIndexForField(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(41,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(41, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Class resolveOwnerClass(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(42,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(42, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType classLookupType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    private static Class resolveFieldTypeClass(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(43,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(43, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Field searchField(Object owner, Object name, Object type) {
        CallSiteCache linked = CallSiteCache.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(44,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(44, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Field searchInterfaceField(Object owner, Object name, Object type) {
        CallSiteCache linked = CallSiteCache.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(45,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(45, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Class resolveFallbackClass(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(46,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(46, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Method lookupDeclaredMethod(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteCache linked = CallSiteCache.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(47,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(47, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType methodSearchType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Method lookupInterfaceMethod(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteCache linked = CallSiteCache.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(48,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(48, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static int nameIndexForMethod(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(49,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(49, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Class resolveMethodOwnerClass(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(50,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(50, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Class resolveSignatureClass(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(51,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(51, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Method searchMethod(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteCache linked = CallSiteCache.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(52,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(52, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Class resolveMethodFallbackClass(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(53,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(53, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Method searchInterfaceMethod(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteCache linked = CallSiteCache.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(54,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(54, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Class resolveInterfaceFallbackClass(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(55,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(55, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache
    {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(final int cell, final Object value, final LinkageError error) {
            CallSiteCache.cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... arguments) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(arguments);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError except = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                except = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                except = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                except = new NoSuchFieldError(ex.getMessage());
            }
            except.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return except;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }

        static {
            cells = new AtomicReferenceArray<CallSiteCache>(56);
        }
    }
}
