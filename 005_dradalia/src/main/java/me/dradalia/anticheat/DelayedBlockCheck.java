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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.entity.Player;

/**
 * Task which compares the given time with the player's last recorded arm swing,
 * allowing for the player's ping, and reports the result to the block break check.
 */
@SuppressWarnings("ALL")
class DelayedBlockCheck implements Runnable {

    final BlockBreakCheck manager;
    final AAC plugin;
    final Player player;
    final long timestamp;

    private static final String[] encryptedStrings;

    private static final String[] decryptedStrings;

    private static Object[] references;

    private static String[] referenceNames;

    static {
        linkBootstrap();
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int index = -1;
        // The length of every following chunk is stored in the character right after the previous chunk
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0: key = 126; break;
                    case 1: key = 142; break;
                    case 2: key = 43; break;
                    case 3: key = 241; break;
                    case 4: key = 201; break;
                    case 5: key = 152; break;
                    default: key = 114; break;
                }
                chars[position] = (char) (chars[position] ^ (109 ^ key));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            break;
        }
        encryptedStrings = decoded;
        decryptedStrings = new String[3];
    }

    DelayedBlockCheck(BlockBreakCheck manager, AAC plugin, Player player, long timestamp) {
        this.manager = manager;
        this.plugin = plugin;
        this.player = player;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        try {
            AAC[] flags = CheckRegistry.getChecks();
            AAC plugin = this.plugin;
            MessageSender messageSender = (MessageSender) lookupField(787868438434456L).get(plugin);
            Player player = this.player;
            StringBuilder builder = new StringBuilder();
            Object[] prefixArgs = lookupArgs(lookupArgs0(-10789, 16592));
            Method prefixMethod = lookupMethod(905606581081818L);
            String prefix;
            try {
                prefix = (String) prefixMethod.invoke(null, prefixArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            builder.append(prefix).append(this.timestamp);
            Object[] separatorArgs = lookupArgs2(lookupString2(-10791, -15352));
            Method separatorMethod = lookupMethod2(905606581081818L);
            String separator;
            try {
                separator = (String) separatorMethod.invoke(null, separatorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            builder.append(separator);
            builder.append(((PlayerActivityTracker) lookupField2(567137103789342L).get(this.plugin)).getLastArmSwing(this.player));
            Object[] suffixArgs = lookupArgs3("");
            Method suffixMethod = lookupMethod3(905606581081818L);
            String suffix;
            try {
                suffix = (String) suffixMethod.invoke(null, suffixArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            messageSender.sendMessage(player, builder.append(suffix).toString());
            try {
                BlockBreakCheck blockBreakCheck = null;
                UUID uniqueId = null;
                int level = 0;
                int state;
                decided: {
                    skipped: {
                        NullPointerException failure;
                        try {
                            if (flags != null) {
                                break skipped;
                            }
                            try {
                                double time = this.timestamp;
                                AAC currentPlugin = this.plugin;
                                if (!ExecutionGuard.isWithinTolerance(time,
                                        (double) ((PlayerActivityTracker) lookupField3(567137103789342L).get(currentPlugin)).getLastArmSwing(this.player),
                                        (double) (299 + PingHelper.getPing(this.player)))) {
                                    blockBreakCheck = this.manager;
                                    uniqueId = this.player.getUniqueId();
                                    level = 1;
                                    state = 0;
                                    break decided;
                                }
                                state = 1;
                                break decided;
                            } catch (NullPointerException ex) {
                                failure = ex;
                            }
                        } catch (NullPointerException ex) {
                            try {
                                throw wrapNpe(ex);
                            } catch (NullPointerException wrapped) {
                                failure = wrapped;
                            }
                        }
                        throw wrapNpe2(failure);
                    }
                    state = 2;
                }
                while (true) {
                    switch (state) {
                        case 0: {
                            HackType type = (HackType) lookupField4(724501041131654L).get(null);
                            StringBuilder details = new StringBuilder();
                            Player target = this.player;
                            Object[] nameArgs = emptyArgsCall();
                            Method nameMethod = lookupMethod4(683858086095778L);
                            String name;
                            try {
                                name = (String) nameMethod.invoke(target, nameArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            details.append(name);
                            Object[] detailArgs = lookupArgs4(lookupString3(-10792, 30850));
                            Method detailMethod = lookupMethod5(905606581081818L);
                            String detail;
                            try {
                                detail = (String) detailMethod.invoke(null, detailArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            BlockBreakCheck.reportViolation(blockBreakCheck, uniqueId, level, type, details.append(detail).toString());
                            if (flags != null) {
                                state = 1;
                                continue;
                            }
                            return;
                        }
                        case 1:
                            state = 2;
                            continue;
                        default:
                            blockBreakCheck = this.manager;
                            uniqueId = this.player.getUniqueId();
                            level = 2;
                            if (flags == null) {
                                BlockBreakCheck.recordPass(blockBreakCheck, uniqueId, level);
                                return;
                            }
                            state = 0;
                            continue;
                    }
                }
            } catch (NullPointerException ignored) {
                // a missing value ends the check without a result
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static NullPointerException returnException(NullPointerException exception) {
        return exception;
    }

    private static String decryptString(int id, int key) {
        int index = (id ^ 0xffffd5d9) & 0xffff;
        if (decryptedStrings[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            int offset;
            switch (chars[0] & 0xff) {
                case 0: offset = 10; break;
                case 1: offset = 111; break;
                case 2: offset = 83; break;
                case 3: offset = 95; break;
                case 4: offset = 36; break;
                case 5: offset = 183; break;
                case 6: offset = 132; break;
                case 7: offset = 226; break;
                case 8: offset = 165; break;
                case 9: offset = 91; break;
                case 10: offset = 251; break;
                case 11: offset = 177; break;
                case 12: offset = 208; break;
                case 13: offset = 166; break;
                case 14: offset = 227; break;
                case 15: offset = 212; break;
                case 16: offset = 191; break;
                case 17: offset = 170; break;
                case 18: offset = 119; break;
                case 19: offset = 206; break;
                case 20: offset = 234; break;
                case 21: offset = 216; break;
                case 22: offset = 15; break;
                case 23: offset = 240; break;
                case 24: offset = 141; break;
                case 25: offset = 232; break;
                case 26: offset = 164; break;
                case 27: offset = 29; break;
                case 28: offset = 92; break;
                case 29: offset = 41; break;
                case 30: offset = 94; break;
                case 31: offset = 213; break;
                case 32: offset = 66; break;
                case 33: offset = 74; break;
                case 34: offset = 108; break;
                case 35: offset = 130; break;
                case 36: offset = 168; break;
                case 37: offset = 172; break;
                case 38: offset = 58; break;
                case 39: offset = 219; break;
                case 40: offset = 87; break;
                case 41: offset = 26; break;
                case 42: offset = 61; break;
                case 43: offset = 2; break;
                case 44: offset = 104; break;
                case 45: offset = 223; break;
                case 46: offset = 224; break;
                case 47: offset = 209; break;
                case 48: offset = 139; break;
                case 49: offset = 34; break;
                case 50: offset = 76; break;
                case 51: offset = 33; break;
                case 52: offset = 246; break;
                case 53: offset = 131; break;
                case 54: offset = 178; break;
                case 55: offset = 82; break;
                case 56: offset = 52; break;
                case 57: offset = 159; break;
                case 58: offset = 81; break;
                case 59: offset = 114; break;
                case 60: offset = 90; break;
                case 61: offset = 174; break;
                case 62: offset = 185; break;
                case 63: offset = 167; break;
                case 64: offset = 59; break;
                case 65: offset = 233; break;
                case 66: offset = 189; break;
                case 67: offset = 60; break;
                case 68: offset = 163; break;
                case 69: offset = 47; break;
                case 70: offset = 65; break;
                case 71: offset = 143; break;
                case 72: offset = 106; break;
                case 73: offset = 121; break;
                case 74: offset = 56; break;
                case 75: offset = 211; break;
                case 76: offset = 150; break;
                case 77: offset = 49; break;
                case 78: offset = 98; break;
                case 79: offset = 197; break;
                case 80: offset = 13; break;
                case 81: offset = 228; break;
                case 82: offset = 248; break;
                case 83: offset = 85; break;
                case 84: offset = 126; break;
                case 85: offset = 68; break;
                case 86: offset = 38; break;
                case 87: offset = 101; break;
                case 88: offset = 225; break;
                case 89: offset = 235; break;
                case 90: offset = 122; break;
                case 91: offset = 181; break;
                case 92: offset = 188; break;
                case 93: offset = 144; break;
                case 94: offset = 221; break;
                case 95: offset = 134; break;
                case 96: offset = 135; break;
                case 97: offset = 46; break;
                case 98: offset = 35; break;
                case 99: offset = 62; break;
                case 100: offset = 116; break;
                case 101: offset = 156; break;
                case 102: offset = 136; break;
                case 103: offset = 22; break;
                case 104: offset = 190; break;
                case 105: offset = 161; break;
                case 106: offset = 45; break;
                case 107: offset = 25; break;
                case 108: offset = 99; break;
                case 109: offset = 155; break;
                case 110: offset = 192; break;
                case 111: offset = 160; break;
                case 112: offset = 244; break;
                case 113: offset = 204; break;
                case 114: offset = 51; break;
                case 115: offset = 44; break;
                case 116: offset = 23; break;
                case 117: offset = 69; break;
                case 118: offset = 88; break;
                case 119: offset = 195; break;
                case 120: offset = 186; break;
                case 121: offset = 43; break;
                case 122: offset = 169; break;
                case 123: offset = 6; break;
                case 124: offset = 231; break;
                case 125: offset = 1; break;
                case 126: offset = 175; break;
                case 127: offset = 89; break;
                case 128: offset = 146; break;
                case 129: offset = 151; break;
                case 130: offset = 0; break;
                case 131: offset = 50; break;
                case 132: offset = 72; break;
                case 133: offset = 203; break;
                case 134: offset = 103; break;
                case 135: offset = 207; break;
                case 136: offset = 182; break;
                case 137: offset = 17; break;
                case 138: offset = 39; break;
                case 139: offset = 32; break;
                case 140: offset = 133; break;
                case 141: offset = 105; break;
                case 142: offset = 70; break;
                case 143: offset = 154; break;
                case 144: offset = 21; break;
                case 145: offset = 57; break;
                case 146: offset = 84; break;
                case 147: offset = 31; break;
                case 148: offset = 137; break;
                case 149: offset = 48; break;
                case 150: offset = 53; break;
                case 151: offset = 71; break;
                case 152: offset = 24; break;
                case 153: offset = 78; break;
                case 154: offset = 236; break;
                case 155: offset = 140; break;
                case 156: offset = 149; break;
                case 157: offset = 16; break;
                case 158: offset = 40; break;
                case 159: offset = 193; break;
                case 160: offset = 243; break;
                case 161: offset = 238; break;
                case 162: offset = 86; break;
                case 163: offset = 8; break;
                case 164: offset = 254; break;
                case 165: offset = 128; break;
                case 166: offset = 54; break;
                case 167: offset = 202; break;
                case 168: offset = 7; break;
                case 169: offset = 196; break;
                case 170: offset = 229; break;
                case 171: offset = 4; break;
                case 172: offset = 214; break;
                case 173: offset = 27; break;
                case 174: offset = 187; break;
                case 175: offset = 124; break;
                case 176: offset = 148; break;
                case 177: offset = 67; break;
                case 178: offset = 97; break;
                case 179: offset = 127; break;
                case 180: offset = 153; break;
                case 181: offset = 199; break;
                case 182: offset = 220; break;
                case 183: offset = 102; break;
                case 184: offset = 96; break;
                case 185: offset = 117; break;
                case 186: offset = 217; break;
                case 187: offset = 157; break;
                case 188: offset = 115; break;
                case 189: offset = 230; break;
                case 190: offset = 184; break;
                case 191: offset = 77; break;
                case 192: offset = 11; break;
                case 193: offset = 201; break;
                case 194: offset = 239; break;
                case 195: offset = 12; break;
                case 196: offset = 123; break;
                case 197: offset = 145; break;
                case 198: offset = 200; break;
                case 199: offset = 147; break;
                case 200: offset = 93; break;
                case 201: offset = 55; break;
                case 202: offset = 176; break;
                case 203: offset = 73; break;
                case 204: offset = 129; break;
                case 205: offset = 107; break;
                case 206: offset = 9; break;
                case 207: offset = 241; break;
                case 208: offset = 100; break;
                case 209: offset = 142; break;
                case 210: offset = 247; break;
                case 211: offset = 249; break;
                case 212: offset = 63; break;
                case 213: offset = 80; break;
                case 214: offset = 28; break;
                case 215: offset = 125; break;
                case 216: offset = 205; break;
                case 217: offset = 198; break;
                case 218: offset = 173; break;
                case 219: offset = 5; break;
                case 220: offset = 152; break;
                case 221: offset = 194; break;
                case 222: offset = 253; break;
                case 223: offset = 162; break;
                case 224: offset = 158; break;
                case 225: offset = 18; break;
                case 226: offset = 215; break;
                case 227: offset = 255; break;
                case 228: offset = 20; break;
                case 229: offset = 252; break;
                case 230: offset = 42; break;
                case 231: offset = 112; break;
                case 232: offset = 37; break;
                case 233: offset = 64; break;
                case 234: offset = 171; break;
                case 235: offset = 3; break;
                case 236: offset = 138; break;
                case 237: offset = 30; break;
                case 238: offset = 179; break;
                case 239: offset = 237; break;
                case 240: offset = 14; break;
                case 241: offset = 110; break;
                case 242: offset = 109; break;
                case 243: offset = 245; break;
                case 244: offset = 19; break;
                case 245: offset = 242; break;
                case 246: offset = 113; break;
                case 247: offset = 79; break;
                case 248: offset = 210; break;
                case 249: offset = 75; break;
                case 250: offset = 250; break;
                case 251: offset = 180; break;
                case 252: offset = 120; break;
                case 253: offset = 118; break;
                case 254: offset = 218; break;
                default: offset = 222; break;
            }
            int evenKey = (key & 0xff) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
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
            decryptedStrings[index] = new String(chars).intern();
        }
        return decryptedStrings[index];
    }

    private static int decodeReferenceIndex(long key) {
        int index = (int) (key >>> 46);
        if (referenceNames[index] != null) {
            return index;
        }
        Object encoded = references[index];
        int offset;
        switch ((int) (key >>> 42 & 0x3fL)) {
            case 0: offset = 33; break;
            case 1: offset = 30; break;
            case 2: offset = 26; break;
            case 3: offset = 46; break;
            case 4: offset = 15; break;
            case 5: offset = 4; break;
            case 6: offset = 55; break;
            case 7: offset = 41; break;
            case 8: offset = 12; break;
            case 9: offset = 37; break;
            case 10: offset = 63; break;
            case 11: offset = 6; break;
            case 12: offset = 35; break;
            case 13: offset = 11; break;
            case 14: offset = 51; break;
            case 15: offset = 16; break;
            case 16: offset = 17; break;
            case 17: offset = 5; break;
            case 18: offset = 44; break;
            case 19: offset = 32; break;
            case 20: offset = 20; break;
            case 21: offset = 57; break;
            case 22: offset = 27; break;
            case 23: offset = 60; break;
            case 24: offset = 61; break;
            case 25: offset = 42; break;
            case 26: offset = 14; break;
            case 27: offset = 24; break;
            case 28: offset = 52; break;
            case 29: offset = 3; break;
            case 30: offset = 7; break;
            case 31: offset = 18; break;
            case 32: offset = 53; break;
            case 33: offset = 50; break;
            case 34: offset = 38; break;
            case 35: offset = 40; break;
            case 36: offset = 13; break;
            case 37: offset = 2; break;
            case 38: offset = 23; break;
            case 39: offset = 56; break;
            case 40: offset = 45; break;
            case 41: offset = 43; break;
            case 42: offset = 9; break;
            case 43: offset = 58; break;
            case 44: offset = 49; break;
            case 45: offset = 22; break;
            case 46: offset = 19; break;
            case 47: offset = 25; break;
            case 48: offset = 1; break;
            case 49: offset = 36; break;
            case 50: offset = 48; break;
            case 51: offset = 21; break;
            case 52: offset = 10; break;
            case 53: offset = 34; break;
            case 54: offset = 0; break;
            case 55: offset = 62; break;
            case 56: offset = 47; break;
            case 57: offset = 54; break;
            case 58: offset = 29; break;
            case 59: offset = 28; break;
            case 60: offset = 59; break;
            case 61: offset = 31; break;
            case 62: offset = 8; break;
            default: offset = 39; break;
        }
        int[] keys = new int[6];
        for (int i = 0; i < 6; i++) {
            int value = (int) (key >>> 7 * (5 - i) & 0x7fL) - offset;
            if (value < 0) {
                value += 128;
            }
            keys[i] = value;
        }
        char[] chars = ((String) encoded).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int value = keys[i % keys.length];
            if (value == 0) {
                break;
            }
            chars[i] ^= value;
        }
        referenceNames[index] = new String(chars);
        return index;
    }

    private static void initTables() {
        referenceNames = new String[13];
        Object[] entries = new Object[13];
        references = entries;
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
        entries[10] = "";
        entries[11] = "";
        entries[12] = "";
    }

    private static Class<?> resolveClass(final long key) {
        final int index = lookupIndex(key);
        final Object entry = references[index];
        try {
            if (entry instanceof String) {
                final Class<?> resolved = Class.forName(referenceNames[index]);
                references[index] = resolved;
                return resolved;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class<?>) entry;
    }

    private static Field findDeclaredField(final Class<?> containingClass, final String name, final Class<?> type) {
        for (Field field : containingClass.getDeclaredFields()) {
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }

    private static Field findFieldInHierarchy(Class<?> cls, final String name, final Class<?> type) {
        final Field declaredField = findFieldCall(cls, name, type);
        if (declaredField != null) {
            return declaredField;
        }
        final Class[] interfaces = cls.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                final Field interfaceField = findFieldInInterface(interfaces[i], name, type);
                if (interfaceField != null) {
                    return interfaceField;
                }
            }
        }
        return null;
    }

    // Reference entries are separated by the backspace character
    private static Field resolveField(final long key) {
        final int index = lookupIndex2(key);
        final Object entry = references[index];
        if (entry instanceof String) {
            final String descriptor = referenceNames[index];
            int separator = descriptor.indexOf(8);
            final Class owner = resolveClassKey(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            int nameEnd = descriptor.indexOf(8, separator);
            final String name = descriptor.substring(separator, nameEnd);
            nameEnd++;
            final Class type = resolveClassKey2(Long.parseLong(descriptor.substring(nameEnd), 36));
            Class current = owner;
            while (true) {
                final Field field = findFieldCall2(current, name, type);
                if (field != null) {
                    references[index] = field;
                    return field;
                }
                final Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        final Field interfaceField = findFieldInInterface2(interfaces[i], name, type);
                        if (interfaceField != null) {
                            references[index] = interfaceField;
                            return interfaceField;
                        }
                    }
                }
                if (current.getName().equals("")) {
                    final StringBuffer sb = new StringBuffer();
                    sb.append("").append(owner.getName()).append(' ').append(type.getName())
                            .append(' ').append(name);
                    throw new RuntimeException(sb.toString());
                }
                current = current.getSuperclass();
                if (current == null) {
                    current = loadClass(504639080019047L);
                }
            }
        }
        return (Field) entry;
    }

    private static Object[] emptyArgs() {
        return new Object[0];
    }

    private static Object[] argsOf(final Object object) {
        return new Object[] { object };
    }

    private static Method findDeclaredMethod(final Class<?> declaringClass, final String name, final Class<?> returnType, final int paramCount, final Class<?>[] array) {
        for (Method method : declaringClass.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                final Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == paramCount) {
                    int n = 0;
                    while (true) {
                        if (n >= paramCount) {
                            return method;
                        }
                        if (parameterTypes[n] != array[n]) {
                            break;
                        }
                        n++;
                    }
                }
            }
        }
        return null;
    }

    private static Method findMethodInHierarchy(final Class<?> cls, final String name, final Class<?> returnType, final int paramCount, final Class<?>[] array) {
        final Method declaredMethod = findMethodCall(cls, name, returnType, paramCount, array);
        if (declaredMethod != null) {
            return declaredMethod;
        }
        final Class[] interfaces = cls.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                final Method interfaceMethod = findMethodInInterface(interfaces[i], name, returnType, paramCount, array);
                if (interfaceMethod != null) {
                    return interfaceMethod;
                }
            }
        }
        return null;
    }

    // The last type in the descriptor is the return type, the ones before it are the parameters
    private static Method resolveMethod(final long key) {
        final int index = lookupIndex3(key);
        final Object entry = references[index];
        if (entry instanceof String) {
            final String descriptor = referenceNames[index];
            int separator = descriptor.indexOf(8);
            final Class owner = loadClass2(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            final int nameEnd = descriptor.indexOf(8, separator);
            final String name = descriptor.substring(separator, nameEnd);
            int typeCount = -1;
            int position = nameEnd;
            do {
                typeCount++;
                position++;
            } while ((position = descriptor.indexOf(8, position)) > -1);
            final int paramCount = typeCount - 1;
            final Class[] array = new Class[paramCount];
            Class returnType = null;
            int start = nameEnd + 1;
            for (int i = 0; i < typeCount; i++) {
                final int end = descriptor.indexOf(8, start);
                returnType = loadClass3(Long.parseLong(descriptor.substring(start, end), 36));
                if (i < paramCount) {
                    array[i] = returnType;
                }
                start = end + 1;
            }
            Class current = owner;
            while (true) {
                final Method method = findMethodInSuper(current, name, returnType, paramCount, array);
                if (method != null) {
                    references[index] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    current = loadClass4(504639080019047L);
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
                        final Method method = findMethodInInterface2(interfaces[i], name, returnType, paramCount, array);
                        if (method != null) {
                            references[index] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName().equals("")) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    searched = loadClass5(504639080019047L);
                }
            }
            final StringBuffer sb = new StringBuffer();
            sb.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(name).append('(');
            int i = 0;
            while (i < paramCount) {
                sb.append(array[i].getName());
                if (++i < paramCount) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) entry;
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodType, final String encoded) {
        try {
            final String[] split = decryptBootstrapString(encoded, -2129698456).split(decryptBootstrapString("", 1442392110));
            final int opcode = Integer.valueOf(split[0]);
            final String ownerName = split[1];
            final String methodName = split[2];
            final String descriptor = split[3];
            Object instance;
            try {
                final ClassLoader classLoader = DelayedBlockCheck.class.getClassLoader();
                final Class<?> owner = Class.forName(ownerName);
                final MethodType fromMethodDescriptorString = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                final MethodHandle methodHandle;
                // bytecode opcodes: 182 invokevirtual, 185 invokeinterface, 184 invokestatic
                switch (opcode) {
                    case 182:
                    case 185:
                        methodHandle = lookup.findVirtual(owner, methodName, fromMethodDescriptorString);
                        break;
                    case 184:
                        methodHandle = lookup.findStatic(owner, methodName, fromMethodDescriptorString);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                final MethodHandle adapted = methodHandle.asType(methodType);
                final Class<?> holderClass = Class.forName(decryptBootstrapString("", 1328807027));
                final Class<?> handleClass = Class.forName(decryptBootstrapString("", -2096777697));
                instance = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decryptBootstrapString("", 919955095), handleClass).invoke(instance, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            final Method method = instance.getClass().getMethod(decryptBootstrapString("", -743822199));
            return new ConstantCallSite((MethodHandle) method.invoke(instance));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // The key also depends on the name of the calling method
    private static String decryptBootstrapString(final String hex, int key) {
        final byte[] fromHex = DatatypeConverter.parseHexBinary(hex);
        final int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int n = 0; n < fromHex.length; ++n) {
            byte b;
            switch (n % 20) {
                case 0: b = -127; break;
                case 1: b = 52; break;
                case 2: b = 96; break;
                case 3: b = -35; break;
                case 4: b = -81; break;
                case 5: b = 42; break;
                case 6: b = 47; break;
                case 7: b = -41; break;
                case 8: b = 34; break;
                case 9: b = -110; break;
                case 10: b = 65; break;
                case 11: b = 118; break;
                case 12: b = 111; break;
                case 13: b = 126; break;
                case 14: b = 39; break;
                case 15: b = 72; break;
                case 16: b = -122; break;
                case 17: b = 77; break;
                case 18: b = -60; break;
                case 19: b = -7; break;
                default: throw new BootstrapMethodError();
            }
            int rotation = 20;
            for (int i = 0; i < key % 3; i++) {
                key ^= hashCode;
                rotation = rotation >>> i | rotation << -i;
                b ^= rotation - 1;
                rotation++;
            }
            fromHex[n] ^= (byte) (b ^ (rotation ^ key));
        }
        return new String(fromHex);
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    private static void linkBootstrap() {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(0);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(0, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(0, null, linkageError);
            }
        }
        try {
            ((CallSite) callSiteCell.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(1);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(1, MethodHandles.lookup().findStatic(DelayedBlockCheck.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                callSiteCell = CallSiteCell.store(1, null, CallSiteCell.toLinkageError(ex));
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(1, null, linkageError);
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

    private static Field lookupField(final long n) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(2);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(2, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(2, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) callSiteCell.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static MethodType longToFieldType() {
        return MethodType.methodType(Field.class, new Class[] { Long.TYPE });
    }

    private static Object[] lookupArgs(Object instance) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(3);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(3, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(3, null, linkageError);
            }
        }
        try {
            return (Object[]) ((CallSite) callSiteCell.get()).getTarget().invokeExact(instance);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static MethodType objectToArrayType() {
        return MethodType.methodType(Object[].class, new Class[] { Object.class });
    }

    private static String lookupArgs0(int n, final int key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(4);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(4, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCell.get()).getTarget().invokeExact(n, key);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static MethodType intIntToStringType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Integer.TYPE });
    }

    private static Method lookupMethod(long n) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(5);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(5, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(5, null, linkageError);
            }
        }
        try {
            return (Method) ((CallSite) callSiteCell.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static MethodType longToMethodType() {
        return MethodType.methodType(Method.class, new Class[] { Long.TYPE });
    }

    private static Object[] lookupArgs2(final Object instance) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(6);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(6, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(6, null, linkageError);
            }
        }
        try {
            return (Object[]) ((CallSite) callSiteCell.get()).getTarget().invokeExact(instance);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static String lookupString2(int n, final int key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(7);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(7, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCell.get()).getTarget().invokeExact(n, key);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static Method lookupMethod2(final long n) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(8);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(8, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(8, null, linkageError);
            }
        }
        try {
            return (Method) ((CallSite) callSiteCell.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static Field lookupField2(long n) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(9);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(9, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(9, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) callSiteCell.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static Object[] lookupArgs3(final Object instance) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(10);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(10, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(10, null, linkageError);
            }
        }
        try {
            return (Object[]) ((CallSite) callSiteCell.get()).getTarget().invokeExact(instance);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static Method lookupMethod3(final long n) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(11);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(11, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(11, null, linkageError);
            }
        }
        try {
            return (Method) ((CallSite) callSiteCell.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static Field lookupField3(long n) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(12);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(12, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(12, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) callSiteCell.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static NullPointerException wrapNpe(final Object exception) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(13);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(13, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToNpeType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(13, null, linkageError);
            }
        }
        try {
            return (NullPointerException) ((CallSite) callSiteCell.get()).getTarget().invokeExact(exception);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static MethodType objectToNpeType() {
        return MethodType.methodType(NullPointerException.class, new Class[] { Object.class });
    }

    private static NullPointerException wrapNpe2(final Object exception) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(14);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(14, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToNpeType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(14, null, linkageError);
            }
        }
        try {
            return (NullPointerException) ((CallSite) callSiteCell.get()).getTarget().invokeExact(exception);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static Field lookupField4(long n) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(15);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(15, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(15, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) callSiteCell.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static Object[] emptyArgsCall() {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(16);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(16, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", noArgsArrayType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(16, null, linkageError);
            }
        }
        try {
            return (Object[]) ((CallSite) callSiteCell.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static MethodType noArgsArrayType() {
        return MethodType.methodType(Object[].class, new Class[0]);
    }

    private static Method lookupMethod4(long n) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(17);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(17, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(17, null, linkageError);
            }
        }
        try {
            return (Method) ((CallSite) callSiteCell.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static Object[] lookupArgs4(Object instance) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(18);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(18, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(18, null, linkageError);
            }
        }
        try {
            return (Object[]) ((CallSite) callSiteCell.get()).getTarget().invokeExact(instance);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static String lookupString3(int n, final int key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(19);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(19, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(19, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCell.get()).getTarget().invokeExact(n, key);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static Method lookupMethod5(long n) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(20);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(20, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(20, null, linkageError);
            }
        }
        try {
            return (Method) ((CallSite) callSiteCell.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static int lookupIndex(long n) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(21);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(21, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(21, null, linkageError);
            }
        }
        try {
            return (int) ((CallSite) callSiteCell.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static MethodType longToIntType() {
        return MethodType.methodType(Integer.TYPE, new Class[] { Long.TYPE });
    }

    private static Field findFieldCall(Object owner, Object name, Object type) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(22);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(22, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", threeObjToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(22, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) callSiteCell.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static MethodType threeObjToFieldType() {
        return MethodType.methodType(Field.class, new Class[] { Object.class, Object.class, Object.class });
    }

    private static Field findFieldInInterface(Object owner, Object name, Object type) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(23);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(23, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", threeObjToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(23, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) callSiteCell.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static int lookupIndex2(final long n) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(24);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(24, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(24, null, linkageError);
            }
        }
        try {
            return (int) ((CallSite) callSiteCell.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static Class resolveClassKey(long n) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(25);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(25, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(25, null, linkageError);
            }
        }
        try {
            return (Class) ((CallSite) callSiteCell.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static MethodType longToClassType() {
        return MethodType.methodType(Class.class, new Class[] { Long.TYPE });
    }

    private static Class resolveClassKey2(final long n) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(26);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(26, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(26, null, linkageError);
            }
        }
        try {
            return (Class) ((CallSite) callSiteCell.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static Field findFieldCall2(Object owner, Object name, Object type) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(27);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(27, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", threeObjToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(27, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) callSiteCell.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static Field findFieldInInterface2(Object owner, Object name, Object type) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(28);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(28, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", threeObjToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(28, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) callSiteCell.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static Class loadClass(long n) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(29);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(29, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(29, null, linkageError);
            }
        }
        try {
            return (Class) ((CallSite) callSiteCell.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static Method findMethodCall(Object owner, Object name, Object returnType, int paramCount, Class[] parameters) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(30);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(30, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(30, null, linkageError);
            }
        }
        try {
            return (Method) ((CallSite) callSiteCell.get()).getTarget().invokeExact(owner, name, returnType, paramCount, parameters);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static MethodType methodSearchType() {
        return MethodType.methodType(Method.class, new Class[] { Object.class, Object.class, Object.class, Integer.TYPE, Class[].class });
    }

    private static Method findMethodInInterface(Object owner, Object name, Object returnType, int paramCount, Class[] parameters) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(31);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(31, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(31, null, linkageError);
            }
        }
        try {
            return (Method) ((CallSite) callSiteCell.get()).getTarget().invokeExact(owner, name, returnType, paramCount, parameters);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static int lookupIndex3(long n) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(32);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(32, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(32, null, linkageError);
            }
        }
        try {
            return (int) ((CallSite) callSiteCell.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static Class loadClass2(final long n) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(33);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(33, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(33, null, linkageError);
            }
        }
        try {
            return (Class) ((CallSite) callSiteCell.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static Class loadClass3(long n) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(34);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(34, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(34, null, linkageError);
            }
        }
        try {
            return (Class) ((CallSite) callSiteCell.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static Method findMethodInSuper(Object owner, Object name, Object returnType, int paramCount, Class[] parameters) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(35);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(35, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(35, null, linkageError);
            }
        }
        try {
            return (Method) ((CallSite) callSiteCell.get()).getTarget().invokeExact(owner, name, returnType, paramCount, parameters);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static Class loadClass4(long n) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(36);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(36, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(36, null, linkageError);
            }
        }
        try {
            return (Class) ((CallSite) callSiteCell.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static Method findMethodInInterface2(Object owner, Object name, Object returnType, int paramCount, Class[] parameters) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(37);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(37, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(37, null, linkageError);
            }
        }
        try {
            return (Method) ((CallSite) callSiteCell.get()).getTarget().invokeExact(owner, name, returnType, paramCount, parameters);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    private static Class loadClass5(long n) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(38);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.store(38, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.store(38, null, linkageError);
            }
        }
        try {
            return (Class) ((CallSite) callSiteCell.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteCell.passThrough(t);
        }
    }

    /**
     * Holds the linked call site, or the linkage error, of each dynamic call in this class.
     */
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(39);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell store(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object createSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException passThrough(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
