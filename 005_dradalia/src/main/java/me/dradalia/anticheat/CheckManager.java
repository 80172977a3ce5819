package me.dradalia.anticheat;

import me.dradalia.aac.AbstractCheck2;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.AAC;
import me.dradalia.aac.AimDeltaCheck;
import me.dradalia.aac.ArmAnimationCheck;
import me.dradalia.aac.AutoClickCheck;
import me.dradalia.aac.CombatCheck;
import me.dradalia.aac.DetectionListener;
import me.dradalia.aac.HitAngleCheck;
import me.dradalia.aac.HitAngleCheck2;
import me.dradalia.aac.KillAuraCheck;
import me.dradalia.aac.PacketFlightCheck;
import me.dradalia.aac.ReachCheck;
import me.dradalia.aac.api.HackType;

import org.bukkit.configuration.file.FileConfiguration;

public class CheckManager extends AbstractCheck2 {
    private static final int LIMIT = 1000;
    // Cached local checks
    private final List<DetectionListener> checks = new ArrayList<>();
    private int threshold2 = 3;

    public CheckManager(final AAC plugin) {
        super(plugin);
        try {
            FileConfiguration config = this.plugin.getConfig();

            // The config key is resolved through a reflective string lookup
            Object[] keyArgs = callWrapArgs(callDecodeString(20906, -18159));
            Method keyLookup = callResolveMethod(546682046039999L);
            String key;
            try {
                key = (String) keyLookup.invoke(null, keyArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            threshold2 = config.getInt(key, threshold2);

            final AAC[] up = AAC.loadChecks();

            // Reject thresholds outside the accepted range
            boolean valid = up != null ? threshold2 <= 1 : threshold2 >= 1 && threshold2 <= 4;
            if (!valid) {
                try {
                    Object[] messageArgs = callWrapArgs3(callDecodeString3(20905, 21856));
                    Method messageLookup = callResolveMethod4(546682046039999L);
                    String message;
                    try {
                        message = (String) messageLookup.invoke(null, messageArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    throw new IllegalArgumentException(message);
                } catch (URISyntaxException e) {
                    throw callUnwrap5(e);
                }
            }

            Object[] nameArgs = callNoArgs();
            Method nameLookup = callResolveMethod2(485581716200773L);
            String name;
            try {
                name = (String) nameLookup.invoke(this.plugin, nameArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] expectedArgs = callWrapArgs2(callDecodeString2(20904, -26397));
            Method expectedLookup = callResolveMethod3(546682046039999L);
            String expected;
            try {
                expected = (String) expectedLookup.invoke(null, expectedArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            boolean matches = name.equals(expected);

            int state;
            if (up != null) {
                state = 2;
            } else if (matches) {
                state = 1;
            } else {
                // delete jar on exit
                try {
                    Object[] classArgs = callNoArgs2();
                    Method classLookup = callResolveMethod5(399536361904317L);
                    Class ownClass;
                    try {
                        ownClass = (Class) classLookup.invoke(this, classArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    new File(ownClass.getProtectionDomain().getCodeSource().getLocation().toURI().getPath())
                            .deleteOnExit();
                } catch (URISyntaxException ignored) {
                    return;
                }
                state = 0;
            }

            while (true) {
                switch (state) {
                    case 0:
                        // invalid, exit
                        System.exit(0);
                        state = 1;
                        continue;
                    case 1:
                        // Initialise all the checks
                        checks.add(new HitAngleCheck(plugin));
                        checks.add(new ReachCheck(plugin));
                        checks.add(new HitAngleCheck2(plugin));
                        checks.add(new PacketFlightCheck(plugin));
                        checks.add(new KillAuraCheck(plugin));
                        checks.add(new AutoClickCheck(plugin));
                        checks.add(new ArmAnimationCheck(plugin));
                        checks.add(new CombatCheck(plugin));
                        checks.add(new EntityInteractionCheck(plugin));
                        checks.add(new AimDeltaCheck(plugin));

                        taskIds.add(this.plugin.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new CheckTickTask(this), 10L, 200L)); // This task should execute every 10 seconds
                        state = 2;
                        continue;
                    default:
                        if (up == null) {
                            return;
                        }
                        state = 0;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    static AAC getPlugin(final CheckManager instance) {
        return instance.plugin;
    }

    static List getChecks(final CheckManager instance) {
        return instance.checks;
    }

    static int getThreshold(final CheckManager instance) {
        return instance.threshold2;
    }

    static boolean flag(final CheckManager instance, final UUID uuid, final int violationLevels, final HackType hackType, final String debugInfo) {
        return callFlag(instance, uuid, violationLevels, hackType, debugInfo);
    }

    @Override
    public void onEvent() {
        final AAC[] up = AAC.loadChecks();

        // Execute the parent object regular updates
        super.onEvent();

        // Execute each registered check regular update

        for (DetectionListener check : checks) {
            check.process();
            if (up != null) {
                break;
            }
        }

    }

    private static URISyntaxException unwrap(URISyntaxException exception) {
        return exception;
    }

    private static final String[] encodedStrings5;
    private static final String[] decodedStrings6;

    static {
        linkStaticInit();
        String[] strings = new String[3];
        int index = 0;
        String encoded = "";
        int end = ""
                .length();
        char chunkLength = '\u0003';
        int offset = -1;
        chunks:
        while (true) {
            offset++;
            char[] value = encoded.substring(offset, offset + chunkLength).toCharArray();
            int length = value.length;
            int pos = 0;
            int mask = 240;
            // Each chunk is decoded one character at a time until all of it is done
            boolean checkDone = length > 1;
            while (true) {
                if (!checkDone) {
                    int target = pos;
                    while (true) {
                        char current = value[target];
                        int key;
                        switch (pos % 7) {
                            case 0:
                                key = 248;
                                break;
                            case 1:
                                key = 66;
                                break;
                            case 2:
                                key = 46;
                                break;
                            case 3:
                                key = 179;
                                break;
                            case 4:
                                key = 101;
                                break;
                            case 5:
                                key = 108;
                                break;
                            default:
                                key = 132;
                                break;
                        }
                        value[target] = (char) (current ^ (mask ^ key));
                        pos++;
                        if (mask != 0) {
                            break;
                        }
                        target = mask;
                    }
                    checkDone = true;
                    continue;
                }

                if (length <= pos) {
                    strings[index++] = new String(value).intern();
                    if ((offset += chunkLength) < end) {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    break chunks;
                }
                checkDone = false;
            }
        }
        encodedStrings5 = strings;
        decodedStrings6 = new String[3];
    }

    private static String decodeString(int id, int seed) {
        int index = (id ^ 0x51a8) & 0xffff;
        if (decodedStrings6[index] == null) {
            char[] chars = encodedStrings5[index].toCharArray();
            int key;
            switch (chars[0] & 0xff) {
                case 0: key = 158; break;
                case 1: key = 163; break;
                case 2: key = 230; break;
                case 3: key = 57; break;
                case 4: key = 150; break;
                case 5: key = 135; break;
                case 6: key = 201; break;
                case 7: key = 141; break;
                case 8: key = 148; break;
                case 9: key = 59; break;
                case 10: key = 253; break;
                case 11: key = 151; break;
                case 12: key = 45; break;
                case 13: key = 83; break;
                case 14: key = 164; break;
                case 15: key = 99; break;
                case 16: key = 239; break;
                case 17: key = 147; break;
                case 18: key = 210; break;
                case 19: key = 250; break;
                case 20: key = 146; break;
                case 21: key = 128; break;
                case 22: key = 229; break;
                case 23: key = 8; break;
                case 24: key = 11; break;
                case 25: key = 6; break;
                case 26: key = 140; break;
                case 27: key = 209; break;
                case 28: key = 87; break;
                case 29: key = 86; break;
                case 30: key = 33; break;
                case 31: key = 244; break;
                case 32: key = 48; break;
                case 33: key = 181; break;
                case 34: key = 185; break;
                case 35: key = 32; break;
                case 36: key = 95; break;
                case 37: key = 46; break;
                case 38: key = 47; break;
                case 39: key = 88; break;
                case 40: key = 214; break;
                case 41: key = 106; break;
                case 42: key = 236; break;
                case 43: key = 255; break;
                case 44: key = 127; break;
                case 45: key = 23; break;
                case 46: key = 49; break;
                case 47: key = 218; break;
                case 48: key = 98; break;
                case 49: key = 62; break;
                case 50: key = 84; break;
                case 51: key = 203; break;
                case 52: key = 198; break;
                case 53: key = 155; break;
                case 54: key = 251; break;
                case 55: key = 34; break;
                case 56: key = 169; break;
                case 57: key = 195; break;
                case 58: key = 103; break;
                case 59: key = 132; break;
                case 60: key = 242; break;
                case 61: key = 139; break;
                case 62: key = 119; break;
                case 63: key = 42; break;
                case 64: key = 247; break;
                case 65: key = 165; break;
                case 66: key = 186; break;
                case 67: key = 120; break;
                case 68: key = 196; break;
                case 69: key = 4; break;
                case 70: key = 205; break;
                case 71: key = 16; break;
                case 72: key = 21; break;
                case 73: key = 215; break;
                case 74: key = 78; break;
                case 75: key = 233; break;
                case 76: key = 116; break;
                case 77: key = 52; break;
                case 78: key = 207; break;
                case 79: key = 58; break;
                case 80: key = 50; break;
                case 81: key = 38; break;
                case 82: key = 22; break;
                case 83: key = 197; break;
                case 84: key = 2; break;
                case 85: key = 180; break;
                case 86: key = 112; break;
                case 87: key = 109; break;
                case 88: key = 190; break;
                case 89: key = 82; break;
                case 90: key = 225; break;
                case 91: key = 220; break;
                case 92: key = 142; break;
                case 93: key = 168; break;
                case 94: key = 241; break;
                case 95: key = 167; break;
                case 96: key = 224; break;
                case 97: key = 226; break;
                case 98: key = 10; break;
                case 99: key = 254; break;
                case 100: key = 30; break;
                case 101: key = 213; break;
                case 102: key = 76; break;
                case 103: key = 161; break;
                case 104: key = 111; break;
                case 105: key = 202; break;
                case 106: key = 18; break;
                case 107: key = 123; break;
                case 108: key = 191; break;
                case 109: key = 235; break;
                case 110: key = 3; break;
                case 111: key = 153; break;
                case 112: key = 85; break;
                case 113: key = 39; break;
                case 114: key = 249; break;
                case 115: key = 96; break;
                case 116: key = 125; break;
                case 117: key = 149; break;
                case 118: key = 219; break;
                case 119: key = 144; break;
                case 120: key = 27; break;
                case 121: key = 126; break;
                case 122: key = 166; break;
                case 123: key = 172; break;
                case 124: key = 29; break;
                case 125: key = 41; break;
                case 126: key = 92; break;
                case 127: key = 37; break;
                case 128: key = 14; break;
                case 129: key = 102; break;
                case 130: key = 44; break;
                case 131: key = 122; break;
                case 132: key = 175; break;
                case 133: key = 170; break;
                case 134: key = 20; break;
                case 135: key = 177; break;
                case 136: key = 72; break;
                case 137: key = 25; break;
                case 138: key = 199; break;
                case 139: key = 118; break;
                case 140: key = 31; break;
                case 141: key = 179; break;
                case 142: key = 154; break;
                case 143: key = 160; break;
                case 144: key = 93; break;
                case 145: key = 43; break;
                case 146: key = 74; break;
                case 147: key = 189; break;
                case 148: key = 65; break;
                case 149: key = 176; break;
                case 150: key = 13; break;
                case 151: key = 69; break;
                case 152: key = 5; break;
                case 153: key = 71; break;
                case 154: key = 137; break;
                case 155: key = 245; break;
                case 156: key = 110; break;
                case 157: key = 17; break;
                case 158: key = 156; break;
                case 159: key = 231; break;
                case 160: key = 9; break;
                case 161: key = 64; break;
                case 162: key = 1; break;
                case 163: key = 157; break;
                case 164: key = 75; break;
                case 165: key = 145; break;
                case 166: key = 108; break;
                case 167: key = 184; break;
                case 168: key = 35; break;
                case 169: key = 51; break;
                case 170: key = 63; break;
                case 171: key = 178; break;
                case 172: key = 162; break;
                case 173: key = 182; break;
                case 174: key = 216; break;
                case 175: key = 194; break;
                case 176: key = 40; break;
                case 177: key = 240; break;
                case 178: key = 60; break;
                case 179: key = 252; break;
                case 180: key = 81; break;
                case 181: key = 159; break;
                case 182: key = 105; break;
                case 183: key = 248; break;
                case 184: key = 223; break;
                case 185: key = 212; break;
                case 186: key = 238; break;
                case 187: key = 187; break;
                case 188: key = 152; break;
                case 189: key = 107; break;
                case 190: key = 7; break;
                case 191: key = 246; break;
                case 192: key = 211; break;
                case 193: key = 192; break;
                case 194: key = 61; break;
                case 195: key = 94; break;
                case 196: key = 104; break;
                case 197: key = 131; break;
                case 198: key = 67; break;
                case 199: key = 0; break;
                case 200: key = 193; break;
                case 201: key = 70; break;
                case 202: key = 56; break;
                case 203: key = 114; break;
                case 204: key = 12; break;
                case 205: key = 228; break;
                case 206: key = 222; break;
                case 207: key = 15; break;
                case 208: key = 117; break;
                case 209: key = 234; break;
                case 210: key = 227; break;
                case 211: key = 232; break;
                case 212: key = 133; break;
                case 213: key = 80; break;
                case 214: key = 24; break;
                case 215: key = 90; break;
                case 216: key = 91; break;
                case 217: key = 171; break;
                case 218: key = 174; break;
                case 219: key = 28; break;
                case 220: key = 208; break;
                case 221: key = 129; break;
                case 222: key = 134; break;
                case 223: key = 36; break;
                case 224: key = 26; break;
                case 225: key = 101; break;
                case 226: key = 54; break;
                case 227: key = 136; break;
                case 228: key = 115; break;
                case 229: key = 19; break;
                case 230: key = 121; break;
                case 231: key = 100; break;
                case 232: key = 200; break;
                case 233: key = 77; break;
                case 234: key = 68; break;
                case 235: key = 188; break;
                case 236: key = 97; break;
                case 237: key = 143; break;
                case 238: key = 79; break;
                case 239: key = 124; break;
                case 240: key = 66; break;
                case 241: key = 55; break;
                case 242: key = 237; break;
                case 243: key = 113; break;
                case 244: key = 183; break;
                case 245: key = 53; break;
                case 246: key = 130; break;
                case 247: key = 221; break;
                case 248: key = 217; break;
                case 249: key = 206; break;
                case 250: key = 89; break;
                case 251: key = 243; break;
                case 252: key = 138; break;
                case 253: key = 73; break;
                case 254: key = 204; break;
                default: key = 173; break;
            }
            int evenKey = (seed & 0xff) - key;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - key;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate rolling keys
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                if (i % 2 == 0) {
                    chars[i] = (char) (c ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (c ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            decodedStrings6[index] = new String(chars).intern();
        }
        return decodedStrings6[index];
    }

    private static void initStringTables() {
        cachedStrings = new String[8];
        cachedObjects3 = new Object[8];
        Object[] array = cachedObjects3;
        array[0] = "";
        array[1] = "";
        array[2] = "";
        array[3] = "";
        array[4] = "";
        array[5] = "";
        array[6] = "";
        array[7] = "";
    }

    private static String[] cachedStrings;
    private static Object[] cachedObjects3;

    private static int decodeStringIndex(long value) {
        int index = (int) (value >>> 46);
        if (cachedStrings[index] != null) {
            return index;
        } else {
            Object cl = cachedObjects3[index];
            int key;
            switch ((int) (value >>> 42 & 63L)) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 58;
                    break;
                case 4:
                    key = 10;
                    break;
                case 5:
                    key = 62;
                    break;
                case 6:
                    key = 19;
                    break;
                case 7:
                    key = 4;
                    break;
                case 8:
                    key = 8;
                    break;
                case 9:
                    key = 31;
                    break;
                case 10:
                    key = 44;
                    break;
                case 11:
                    key = 11;
                    break;
                case 12:
                    key = 7;
                    break;
                case 13:
                    key = 48;
                    break;
                case 14:
                    key = 45;
                    break;
                case 15:
                    key = 20;
                    break;
                case 16:
                    key = 17;
                    break;
                case 17:
                    key = 57;
                    break;
                case 18:
                    key = 63;
                    break;
                case 19:
                    key = 34;
                    break;
                case 20:
                    key = 18;
                    break;
                case 21:
                    key = 29;
                    break;
                case 22:
                    key = 42;
                    break;
                case 23:
                    key = 49;
                    break;
                case 24:
                    key = 43;
                    break;
                case 25:
                    key = 22;
                    break;
                case 26:
                    key = 3;
                    break;
                case 27:
                    key = 26;
                    break;
                case 28:
                    key = 59;
                    break;
                case 29:
                    key = 40;
                    break;
                case 30:
                    key = 54;
                    break;
                case 31:
                    key = 35;
                    break;
                case 32:
                    key = 28;
                    break;
                case 33:
                    key = 55;
                    break;
                case 34:
                    key = 27;
                    break;
                case 35:
                    key = 61;
                    break;
                case 36:
                    key = 38;
                    break;
                case 37:
                    key = 41;
                    break;
                case 38:
                    key = 14;
                    break;
                case 39:
                    key = 53;
                    break;
                case 40:
                    key = 5;
                    break;
                case 41:
                    key = 2;
                    break;
                case 42:
                    key = 37;
                    break;
                case 43:
                    key = 1;
                    break;
                case 44:
                    key = 51;
                    break;
                case 45:
                    key = 23;
                    break;
                case 46:
                    key = 32;
                    break;
                case 47:
                    key = 30;
                    break;
                case 48:
                    key = 39;
                    break;
                case 49:
                    key = 33;
                    break;
                case 50:
                    key = 16;
                    break;
                case 51:
                    key = 13;
                    break;
                case 52:
                    key = 50;
                    break;
                case 53:
                    key = 25;
                    break;
                case 54:
                    key = 52;
                    break;
                case 55:
                    key = 56;
                    break;
                case 56:
                    key = 15;
                    break;
                case 57:
                    key = 12;
                    break;
                case 58:
                    key = 6;
                    break;
                case 59:
                    key = 47;
                    break;
                case 60:
                    key = 24;
                    break;
                case 61:
                    key = 46;
                    break;
                case 62:
                    key = 9;
                    break;
                default:
                    key = 0;
            }

            int b = 0;
            int n = key;
            int[] array2 = new int[6];

            int e;
            for (int i = 0; i < 6; ++i) {
                int n2;
                if ((n2 = (int) (value >>> 7 * (5 - i) & 127L) - n) < 0) {
                    n2 += 128;
                }

                e = n2;
                array2[i] = e;
            }
            char[] array = ((String) cl).toCharArray();

            for (int j = 0; j < array.length; j += 1) {
                if ((b = array2[j % array2.length]) == 0) {
                    break;
                }

                array[j] ^= b;
            }
            cachedStrings[index] = (new String(array));
            return index;
        }
    }

    private static Class loadClass(long value) {
        Class cls2 = null;
        int n = callDecodeStringIndex(value);
        Object strings = cachedObjects3[n];

        try {
            if (strings instanceof String) {
                cls2 = Class.forName(cachedStrings[n]);
                cachedObjects3[n] = cls2;
                return cls2;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }

        cls2 = (Class) strings;
        return cls2;
    }

    private static Object[] noArgs() {
        return new Object[0];
    }

    private static Object[] wrapArgs5(Object arg) {
        Object[] array = new Object[1];
        array[0] = arg;
        return array;
    }

    private static Method findDeclaredMethod7(Class<?> cls, String string, Class<?> cls2, int parameterCount, Class[] parameters) {
        Method[] declaredMethods = cls.getDeclaredMethods();
        Method[] array = declaredMethods;

        for (int i = 0; i < array.length; ++i) {
            Method method;
            if ((method = array[i]).getName().equals(string) && method.getReturnType() == cls2) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == parameterCount) {
                    int k = 0;
                    while (true) {
                        if (k >= parameterCount) {
                            return method;
                        }
                        if (parameterTypes[k] != parameters[k]) {
                            break;
                        }
                        k++;
                    }
                }
            }
        }

        return null;
    }

    private static Method findMethod5(Class<?> cls, String string, Class<?> cls2, int parameterCount, Class[] parameters) {
        Method method;
        if ((method = callFindDeclaredMethod7(cls, string, cls2, parameterCount, parameters)) != null) {
            return method;
        } else {
            Class<?>[] interfaces;
            int i = 0;
            if ((interfaces = cls.getInterfaces()) != null) {
                while (i < interfaces.length) {
                    if ((method = callFindMethod5(interfaces[i], string, cls2, parameterCount, parameters)) != null) {
                        return method;
                    }

                    ++i;
                }
            }

            return null;
        }
    }

    private static java.lang.reflect.Method resolveMethod6(long value) {
        int n = callDecodeStringIndex2(value);
        Object cl = cachedObjects3[n];
        if (cl instanceof String) {
            String sig = cachedStrings[n];
            int start;
            int end = sig.indexOf('\b');
            Class<?> targetClass = callLoadClass(Long.parseLong(sig.substring(0, end), 36));
            String name = sig.substring(start = end + 1, end = sig.indexOf('\b', start));
            int length = -1;
            int search = end;

            do {
                ++length;
                ++search;
            } while ((search = sig.indexOf('\b', search)) > -1);

            Class<?>[] types = new Class[length - 1]; // Minus one for the return type
            int x = end + 1;
            Class<?> returnType = null;

            for (int j = 0; j < length; ++j) {
                end = sig.indexOf('\b', x);
                returnType = callLoadClass2(Long.parseLong(sig.substring(x, end), 36));
                if (j < types.length) {
                    types[j] = returnType;
                }
                x = end + 1;
            }

            Class<?> curr = targetClass;

            while (true) {
                java.lang.reflect.Method m;
                if ((m = callFindDeclaredMethod7Second(curr, name, returnType, types.length, types)) != null) {
                    cachedObjects3[n] = m;
                    return m;
                }

                if (curr.getName().equals("")) {
                    break;
                }

                Class<?> searched = curr;
                curr = curr.getSuperclass();
                if (curr == null) {
                    curr = callLoadClass3(24603211030724L);
                    if (curr == searched) {
                        break;
                    }
                }
            }

            curr = targetClass;

            while (true) {
                Class[] interfaces;
                if ((interfaces = curr.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; i = ++i) {
                        java.lang.reflect.Method mx;
                        if ((mx = callFindMethod5Second(interfaces[i], name, returnType, types.length, types)) != null) {
                            cachedObjects3[n] = mx;
                            return mx;
                        }
                    }
                }

                if (curr.getName().equals("")) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("").append(targetClass.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');

                    for (int i = 0; i < types.length; i = ++i) {
                        sb.append(types[i].getName());
                        if (i + 1 < types.length) {
                            sb.append("");
                        }
                    }

                    sb.append(')');
                    throw new RuntimeException(sb.toString());
                }

                if ((curr = curr.getSuperclass()) == null) {
                    curr = callLoadClass4(24603211030724L);
                }
            }
        } else {
            return (java.lang.reflect.Method) cl;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType, String encodedInfo) {
        try {
            String[] info = decryptString(encodedInfo, -1424737731).split(decryptString("", -1621982259));

            int insn = Integer.valueOf(info[0]);
            String owner = info[1];
            String name = info[2];
            String desc = info[3];

            Object site;
            try {
                ClassLoader classLoader = CheckManager.class.getClassLoader();

                Class<?> ownerClass = Class.forName(owner);
                MethodType methodTypex = MethodType.fromMethodDescriptorString(desc, classLoader);
                MethodHandle target;
                switch (insn) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        target = lookup.findVirtual(ownerClass, name, methodTypex);
                        break;
                    case 184: // invokestatic
                        target = lookup.findStatic(ownerClass, name, methodTypex);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                target = target.asType(methodType);

                Class<?> cSite2 = Class.forName(decryptString("", 986483483));
                Class<?> cMethodHandle = Class.forName(decryptString("", 1788981443));

                site = cSite2.getConstructor(cMethodHandle).newInstance(target);
                cSite2.getMethod(decryptString("", -1307265100), cMethodHandle).invoke(site, target);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }

            Method method = site.getClass().getMethod(decryptString("", -128884612));
            return new ConstantCallSite((MethodHandle) method.invoke(site));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    private static String decryptString(final String string, int key) {
        final byte[] b = DatatypeConverter.parseHexBinary(string);

        // The calling method's name takes part in the key
        final String method = new Throwable().getStackTrace()[1].getMethodName();
        final int methodHash = method.hashCode();

        for (int i = 0; i < b.length; i++) {
            byte xorKey = 0;

            switch (i % 20) {
                case 0:
                    xorKey = (byte) 209;
                    break;
                case 1:
                    xorKey = (byte) 211;
                    break;
                case 2:
                    xorKey = (byte) 31;
                    break;
                case 3:
                    xorKey = (byte) 140;
                    break;
                case 4:
                    xorKey = (byte) 68;
                    break;
                case 5:
                    xorKey = (byte) 62;
                    break;
                case 6:
                    xorKey = (byte) 15;
                    break;
                case 7:
                    xorKey = (byte) 28;
                    break;
                case 8:
                    xorKey = (byte) 248;
                    break;
                case 9:
                    xorKey = (byte) 129;
                    break;
                case 10:
                    xorKey = (byte) 104;
                    break;
                case 11:
                    xorKey = (byte) 217;
                    break;
                case 12:
                    xorKey = (byte) 190;
                    break;
                case 13:
                    xorKey = (byte) 137;
                    break;
                case 14:
                    xorKey = (byte) 126;
                    break;
                case 15:
                    xorKey = (byte) 185;
                    break;
                case 16:
                    xorKey = (byte) 60;
                    break;
                case 17:
                    xorKey = (byte) 181;
                    break;
                case 18:
                    xorKey = (byte) 65;
                    break;
                case 19:
                    xorKey = (byte) 208;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            int methodOffset = 20;

            for (int j = 0; j < key % 3; j++) {
                key ^= methodHash;
                methodOffset = methodOffset >>> j | methodOffset << -j;

                xorKey ^= methodOffset - 1;
                methodOffset += 1;
            }

            b[i] ^= (byte) ((int) xorKey ^ (methodOffset ^ key));
        }

        return new String(b);
    }

    private static <E extends java.lang.Throwable> java.lang.RuntimeException rethrow(Throwable t) throws E {
        throw(E)t;
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(32);
        final Object site;
        final LinkageError error;
        CallSiteLinkage(Object site, LinkageError error) {
            this.site = site;
            this.error = error;

        }
        // Keeps the first linkage stored for a cell when threads race
        static CallSiteLinkage store(int index, Object site, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(site, error));
            return cells.get(index);
        }
        Object get() {
            if (error != null) {
                throw error;
            }
            return site;
        }

        static Object createSite(MethodHandle bsmMethodHandle, Object... arguments) {
            try {
                Object callSite = bsmMethodHandle.invokeWithArguments(arguments);

                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }

                // The linked target must have the expected invocation type
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }

                return callSite;

            } catch (Error error) {
                throw error;

            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bsmMethodHandle, Object... arguments) {
            try {
                if (bsmMethodHandle.type().parameterCount() < 2 ||
                        bsmMethodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bsmMethodHandle.invokeWithArguments(arguments));

            } catch (Error error) {
                throw error;

            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError toLinkageError(final ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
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

        static <E extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws E {
            throw(E)t;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(1, MethodHandles.lookup().findStatic(CheckManager.class, "", bootstrapType()), null);
            } catch (final ReflectiveOperationException e) {
                linkage = CallSiteLinkage.store(1, null, CallSiteLinkage.toLinkageError(e));
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static void linkStaticInit() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(0, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", voidNoArgType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(0, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType voidNoArgType() {
        final Class<?>[] parameters = { };
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static Object[] callWrapArgs(final Object arg) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(2, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToArgsType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(2, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static MethodType objectToArgsType() {
        final Class<?>[] parameters = { Object.class };
        return MethodType.methodType(Object[].class, parameters);
    }

    private static String callDecodeString(final int arg1, final int arg2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(3, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg1, arg2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static MethodType decodeStringType() {
        final Class<?>[] parameters = { Integer.TYPE, Integer.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    private static Method callResolveMethod(final long arg) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(4, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(4, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static MethodType longToMethodType() {
        final Class<?>[] parameters = { Long.TYPE };
        return MethodType.methodType(Method.class, parameters);
    }

    private static URISyntaxException callUnwrap(final Object arg) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(5, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(5, null, e);
            }
        }
        try {
            return (URISyntaxException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static MethodType objectToExceptionType() {
        final Class<?>[] parameters = { Object.class };
        return MethodType.methodType(URISyntaxException.class, parameters);
    }

    private static URISyntaxException callUnwrap2(final Object arg) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(6, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(6, null, e);
            }
        }
        try {
            return (URISyntaxException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static URISyntaxException callUnwrap3(final Object arg) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(7, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(7, null, e);
            }
        }
        try {
            return (URISyntaxException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static URISyntaxException callUnwrap4(final Object arg) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(8, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(8, null, e);
            }
        }
        try {
            return (URISyntaxException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static Object[] callNoArgs() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(9, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToArgsType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(9, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static MethodType noArgsToArgsType() {
        final Class<?>[] parameters = { };
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method callResolveMethod2(final long arg) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(10, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(10, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static Object[] callWrapArgs2(final Object arg) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(11, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToArgsType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(11, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String callDecodeString2(final int arg1, final int arg2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(12, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg1, arg2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static Method callResolveMethod3(final long arg) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(13, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(13, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static Object[] callWrapArgs3(final Object arg) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(14, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToArgsType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(14, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String callDecodeString3(final int arg1, final int arg2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(15, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg1, arg2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static Method callResolveMethod4(final long arg) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(16, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(16, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static URISyntaxException callUnwrap5(final Object arg) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(17, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(17, null, e);
            }
        }
        try {
            return (URISyntaxException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static URISyntaxException callUnwrap6(final Object arg) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(18, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(18, null, e);
            }
        }
        try {
            return (URISyntaxException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static Object[] callNoArgs2() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(19, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToArgsType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(19, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static Method callResolveMethod5(final long arg) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(20, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(20, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static boolean callFlag(final Object arg1, final Object arg2, final int arg3, final Object arg4, final Object arg5) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(21, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", flagType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(21, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static MethodType flagType() {
        final Class<?>[] parameters = { Object.class, Object.class, Integer.TYPE, Object.class, Object.class };
        return MethodType.methodType(Boolean.TYPE, parameters);
    }

    private static int callDecodeStringIndex(final long arg) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(22, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(22, null, e);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static MethodType longToIntType() {
        final Class<?>[] parameters = { Long.TYPE };
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    private static Method callFindDeclaredMethod7(final Object arg1, final Object arg2, final Object arg3, final int arg4, final Class[] arg5) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(23, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(23, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static MethodType findMethodType() {
        final Class<?>[] parameters = { Object.class, Object.class, Object.class, Integer.TYPE, Class[].class };
        return MethodType.methodType(Method.class, parameters);
    }

    private static Method callFindMethod5(final Object arg1, final Object arg2, final Object arg3, final int arg4, final Class[] arg5) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(24, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(24, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static int callDecodeStringIndex2(final long arg) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(25, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(25, null, e);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static Class callLoadClass(final long arg) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(26, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(26, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static MethodType longToClassType() {
        final Class<?>[] parameters = { Long.TYPE };
        return MethodType.methodType(Class.class, parameters);
    }

    private static Class callLoadClass2(final long arg) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(27, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(27, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static Method callFindDeclaredMethod7Second(final Object arg1, final Object arg2, final Object arg3, final int arg4, final Class[] arg5) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(28, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(28, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static Class callLoadClass3(final long arg) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(29, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(29, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static Method callFindMethod5Second(final Object arg1, final Object arg2, final Object arg3, final int arg4, final Class[] arg5) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(30);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(30, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(30, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static Class callLoadClass4(final long arg) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(31);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(31, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (final LinkageError e) {
                linkage = CallSiteLinkage.store(31, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }
}
