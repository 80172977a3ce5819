package me.dradalia.anticheat;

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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.entity.Player;

class AlertTask2 implements Runnable {

    final AAC plugin;
    final Player player;
    final long level;
    final BlockBreakCheck logger;

    private static final String[] encodedStrings;
    private static final String[] internedStrings;
    private static Object[] resolvedRefs;
    private static String[] decodedStrings;

    static {
        linkAll();
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '/';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int position = 0;
            // chunks of at most one character are decoded once before the length is checked
            boolean checkLength = charCount > 1;
            while (true) {
                if (!checkLength) {
                    int mask;
                    switch (position % 7) {
                        case 0: mask = 0xDD; break;
                        case 1: mask = 0x1C; break;
                        case 2: mask = 0x8B; break;
                        case 3: mask = 0x33; break;
                        case 4: mask = 0xF9; break;
                        case 5: mask = 0x54; break;
                        default: mask = 0xE9; break;
                    }
                    chars[position] = (char) (chars[position] ^ (37 ^ mask));
                    position++;
                    checkLength = true;
                    continue;
                }
                if (charCount <= position) {
                    break;
                }
                checkLength = false;
            }
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        encodedStrings = strings;
        internedStrings = new String[3];
    }

    AlertTask2(BlockBreakCheck logger, AAC plugin, Player player, long level) {
        this.logger = logger;
        this.plugin = plugin;
        this.player = player;
        this.level = level;
    }

    @Override
    public void run() {
        try {
            String serverState = ServerInfo.getState();
            MessageSender sender = (MessageSender) linkField1(1072153742052522L).get(plugin);
            StringBuilder message = new StringBuilder();
            Object[] prefixArgs = linkObjects1(linkString1(-2897, 26511));
            Method prefixMethod = linkMethod1(835564576898414L);
            String prefix;
            try {
                prefix = (String) prefixMethod.invoke(null, prefixArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            message.append(prefix).append(level);
            Object[] middleArgs = linkObjects2(linkString2(-2900, 8794));
            Method middleMethod = linkMethod2(835564576898414L);
            String middle;
            try {
                middle = (String) middleMethod.invoke(null, middleArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            message.append(middle);
            message.append(((PlayerStateListener) linkField2(996247970361211L).get(plugin)).getArmSwingTime(player));
            Object[] suffixArgs = linkObjects3("");
            Method suffixMethod = linkMethod3(835564576898414L);
            String suffix;
            try {
                suffix = (String) suffixMethod.invoke(null, suffixArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            sender.sendMessage(player, message.append(suffix).toString());
            String flowKey = serverState;
            try {
                BlockBreakCheck check = null;
                UUID uniqueId = null;
                int violation = 0;
                int state;
                decided: {
                    skipped: {
                        NullPointerException failure;
                        try {
                            if (flowKey == null) {
                                break skipped;
                            }
                            try {
                                double currentLevel = level;
                                Object[] checkArgs = linkObjects4(currentLevel,
                                        ((PlayerStateListener) linkField3(996247970361211L).get(plugin)).getArmSwingTime(player),
                                        299 + PingHelper.getPing(player));
                                Method checkMethod = linkMethod4(876532202942773L);
                                boolean passed;
                                try {
                                    passed = (Boolean) checkMethod.invoke(null, checkArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                if (!passed) {
                                    check = logger;
                                    uniqueId = player.getUniqueId();
                                    violation = 1;
                                    state = 0;
                                    break decided;
                                }
                                state = 1;
                                break decided;
                            } catch (NullPointerException e) {
                                failure = e;
                            }
                        } catch (NullPointerException e) {
                            try {
                                throw linkNullPointer1(e);
                            } catch (NullPointerException rethrown) {
                                failure = rethrown;
                            }
                        }
                        throw linkNullPointer2(failure);
                    }
                    state = 2;
                }
                // without a server state the states below cycle without end
                while (true) {
                    switch (state) {
                        case 0: {
                            HackType type = (HackType) linkField4(1139478715565445L).get(null);
                            StringBuilder report = new StringBuilder();
                            Object[] nameArgs = linkObjects5();
                            Method nameMethod = linkMethod5(949768929202774L);
                            String name;
                            try {
                                name = (String) nameMethod.invoke(player, nameArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            report.append(name);
                            Object[] detailArgs = linkObjects6(linkString3(-2898, -29843));
                            Method detailMethod = linkMethod6(835564576898414L);
                            String detail;
                            try {
                                detail = (String) detailMethod.invoke(null, detailArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            BlockBreakCheck.handleViolation(check, uniqueId, violation, type, report.append(detail).toString());
                            if (flowKey == null) {
                                state = 1;
                                continue;
                            }
                            return;
                        }
                        case 1:
                            state = 2;
                            continue;
                        default:
                            check = logger;
                            uniqueId = player.getUniqueId();
                            violation = 2;
                            if (flowKey != null) {
                                BlockBreakCheck.notifyPlayer(check, uniqueId, violation);
                                return;
                            }
                            state = 0;
                            continue;
                    }
                }
            } catch (NullPointerException e) {
                // a failed check is dropped silently
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static NullPointerException asNullPointer(NullPointerException e) {
        return e;
    }

    // decodes one of the packed strings, keyed by its first character and the caller's key
    private static String decodeString(int slotKey, int key) {
        int slot = (slotKey ^ 0xfffff4ae) & 0xffff;
        if (internedStrings[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            int seed;
            switch (chars[0] & 0xff) {
                case 0x00: seed = 214; break;
                case 0x01: seed = 224; break;
                case 0x02: seed = 140; break;
                case 0x03: seed = 229; break;
                case 0x04: seed = 239; break;
                case 0x05: seed = 216; break;
                case 0x06: seed = 18; break;
                case 0x07: seed = 131; break;
                case 0x08: seed = 249; break;
                case 0x09: seed = 49; break;
                case 0x0A: seed = 225; break;
                case 0x0B: seed = 115; break;
                case 0x0C: seed = 98; break;
                case 0x0D: seed = 189; break;
                case 0x0E: seed = 233; break;
                case 0x0F: seed = 152; break;
                case 0x10: seed = 97; break;
                case 0x11: seed = 202; break;
                case 0x12: seed = 226; break;
                case 0x13: seed = 104; break;
                case 0x14: seed = 218; break;
                case 0x15: seed = 28; break;
                case 0x16: seed = 84; break;
                case 0x17: seed = 232; break;
                case 0x18: seed = 96; break;
                case 0x19: seed = 157; break;
                case 0x1A: seed = 164; break;
                case 0x1B: seed = 118; break;
                case 0x1C: seed = 195; break;
                case 0x1D: seed = 160; break;
                case 0x1E: seed = 92; break;
                case 0x1F: seed = 251; break;
                case 0x20: seed = 5; break;
                case 0x21: seed = 221; break;
                case 0x22: seed = 99; break;
                case 0x23: seed = 80; break;
                case 0x24: seed = 185; break;
                case 0x25: seed = 163; break;
                case 0x26: seed = 7; break;
                case 0x27: seed = 169; break;
                case 0x28: seed = 207; break;
                case 0x29: seed = 166; break;
                case 0x2A: seed = 33; break;
                case 0x2B: seed = 48; break;
                case 0x2C: seed = 85; break;
                case 0x2D: seed = 110; break;
                case 0x2E: seed = 116; break;
                case 0x2F: seed = 254; break;
                case 0x30: seed = 198; break;
                case 0x31: seed = 91; break;
                case 0x32: seed = 75; break;
                case 0x33: seed = 231; break;
                case 0x34: seed = 19; break;
                case 0x35: seed = 145; break;
                case 0x36: seed = 124; break;
                case 0x37: seed = 120; break;
                case 0x38: seed = 114; break;
                case 0x39: seed = 234; break;
                case 0x3A: seed = 83; break;
                case 0x3B: seed = 29; break;
                case 0x3C: seed = 173; break;
                case 0x3D: seed = 149; break;
                case 0x3E: seed = 143; break;
                case 0x3F: seed = 87; break;
                case 0x40: seed = 90; break;
                case 0x41: seed = 176; break;
                case 0x42: seed = 93; break;
                case 0x43: seed = 76; break;
                case 0x44: seed = 95; break;
                case 0x45: seed = 70; break;
                case 0x46: seed = 222; break;
                case 0x47: seed = 241; break;
                case 0x48: seed = 130; break;
                case 0x49: seed = 24; break;
                case 0x4A: seed = 184; break;
                case 0x4B: seed = 1; break;
                case 0x4C: seed = 74; break;
                case 0x4D: seed = 86; break;
                case 0x4E: seed = 227; break;
                case 0x4F: seed = 4; break;
                case 0x50: seed = 211; break;
                case 0x51: seed = 220; break;
                case 0x52: seed = 201; break;
                case 0x53: seed = 183; break;
                case 0x54: seed = 154; break;
                case 0x55: seed = 253; break;
                case 0x56: seed = 144; break;
                case 0x57: seed = 2; break;
                case 0x58: seed = 134; break;
                case 0x59: seed = 203; break;
                case 0x5A: seed = 54; break;
                case 0x5B: seed = 121; break;
                case 0x5C: seed = 182; break;
                case 0x5D: seed = 167; break;
                case 0x5E: seed = 217; break;
                case 0x5F: seed = 113; break;
                case 0x60: seed = 108; break;
                case 0x61: seed = 9; break;
                case 0x62: seed = 69; break;
                case 0x63: seed = 208; break;
                case 0x64: seed = 252; break;
                case 0x65: seed = 13; break;
                case 0x66: seed = 179; break;
                case 0x67: seed = 126; break;
                case 0x68: seed = 39; break;
                case 0x69: seed = 243; break;
                case 0x6A: seed = 172; break;
                case 0x6B: seed = 22; break;
                case 0x6C: seed = 119; break;
                case 0x6D: seed = 94; break;
                case 0x6E: seed = 150; break;
                case 0x6F: seed = 27; break;
                case 0x70: seed = 107; break;
                case 0x71: seed = 162; break;
                case 0x72: seed = 65; break;
                case 0x73: seed = 192; break;
                case 0x74: seed = 213; break;
                case 0x75: seed = 200; break;
                case 0x76: seed = 57; break;
                case 0x77: seed = 133; break;
                case 0x78: seed = 71; break;
                case 0x79: seed = 158; break;
                case 0x7A: seed = 210; break;
                case 0x7B: seed = 79; break;
                case 0x7C: seed = 72; break;
                case 0x7D: seed = 35; break;
                case 0x7E: seed = 180; break;
                case 0x7F: seed = 77; break;
                case 0x80: seed = 101; break;
                case 0x81: seed = 206; break;
                case 0x82: seed = 106; break;
                case 0x83: seed = 81; break;
                case 0x84: seed = 67; break;
                case 0x85: seed = 197; break;
                case 0x86: seed = 46; break;
                case 0x87: seed = 0; break;
                case 0x88: seed = 58; break;
                case 0x89: seed = 129; break;
                case 0x8A: seed = 247; break;
                case 0x8B: seed = 17; break;
                case 0x8C: seed = 38; break;
                case 0x8D: seed = 8; break;
                case 0x8E: seed = 246; break;
                case 0x8F: seed = 21; break;
                case 0x90: seed = 14; break;
                case 0x91: seed = 44; break;
                case 0x92: seed = 100; break;
                case 0x93: seed = 102; break;
                case 0x94: seed = 248; break;
                case 0x95: seed = 105; break;
                case 0x96: seed = 153; break;
                case 0x97: seed = 199; break;
                case 0x98: seed = 148; break;
                case 0x99: seed = 147; break;
                case 0x9A: seed = 89; break;
                case 0x9B: seed = 88; break;
                case 0x9C: seed = 190; break;
                case 0x9D: seed = 236; break;
                case 0x9E: seed = 193; break;
                case 0x9F: seed = 178; break;
                case 0xA0: seed = 40; break;
                case 0xA1: seed = 196; break;
                case 0xA2: seed = 175; break;
                case 0xA3: seed = 244; break;
                case 0xA4: seed = 237; break;
                case 0xA5: seed = 141; break;
                case 0xA6: seed = 138; break;
                case 0xA7: seed = 132; break;
                case 0xA8: seed = 230; break;
                case 0xA9: seed = 186; break;
                case 0xAA: seed = 50; break;
                case 0xAB: seed = 23; break;
                case 0xAC: seed = 156; break;
                case 0xAD: seed = 51; break;
                case 0xAE: seed = 47; break;
                case 0xAF: seed = 12; break;
                case 0xB0: seed = 20; break;
                case 0xB1: seed = 245; break;
                case 0xB2: seed = 177; break;
                case 0xB3: seed = 73; break;
                case 0xB4: seed = 205; break;
                case 0xB5: seed = 204; break;
                case 0xB6: seed = 209; break;
                case 0xB7: seed = 111; break;
                case 0xB8: seed = 63; break;
                case 0xB9: seed = 139; break;
                case 0xBA: seed = 37; break;
                case 0xBB: seed = 212; break;
                case 0xBC: seed = 6; break;
                case 0xBD: seed = 171; break;
                case 0xBE: seed = 56; break;
                case 0xBF: seed = 194; break;
                case 0xC0: seed = 26; break;
                case 0xC1: seed = 25; break;
                case 0xC2: seed = 125; break;
                case 0xC3: seed = 82; break;
                case 0xC4: seed = 142; break;
                case 0xC5: seed = 136; break;
                case 0xC6: seed = 228; break;
                case 0xC7: seed = 64; break;
                case 0xC8: seed = 250; break;
                case 0xC9: seed = 240; break;
                case 0xCA: seed = 122; break;
                case 0xCB: seed = 15; break;
                case 0xCC: seed = 68; break;
                case 0xCD: seed = 188; break;
                case 0xCE: seed = 123; break;
                case 0xCF: seed = 62; break;
                case 0xD0: seed = 55; break;
                case 0xD1: seed = 52; break;
                case 0xD2: seed = 31; break;
                case 0xD3: seed = 255; break;
                case 0xD4: seed = 238; break;
                case 0xD5: seed = 30; break;
                case 0xD6: seed = 223; break;
                case 0xD7: seed = 187; break;
                case 0xD8: seed = 109; break;
                case 0xD9: seed = 181; break;
                case 0xDA: seed = 42; break;
                case 0xDB: seed = 10; break;
                case 0xDC: seed = 127; break;
                case 0xDD: seed = 36; break;
                case 0xDE: seed = 41; break;
                case 0xDF: seed = 168; break;
                case 0xE0: seed = 151; break;
                case 0xE1: seed = 161; break;
                case 0xE2: seed = 3; break;
                case 0xE3: seed = 45; break;
                case 0xE4: seed = 53; break;
                case 0xE5: seed = 59; break;
                case 0xE6: seed = 78; break;
                case 0xE7: seed = 191; break;
                case 0xE8: seed = 215; break;
                case 0xE9: seed = 146; break;
                case 0xEA: seed = 43; break;
                case 0xEB: seed = 219; break;
                case 0xEC: seed = 103; break;
                case 0xED: seed = 11; break;
                case 0xEE: seed = 16; break;
                case 0xEF: seed = 165; break;
                case 0xF0: seed = 34; break;
                case 0xF1: seed = 60; break;
                case 0xF2: seed = 61; break;
                case 0xF3: seed = 66; break;
                case 0xF4: seed = 242; break;
                case 0xF5: seed = 170; break;
                case 0xF6: seed = 32; break;
                case 0xF7: seed = 112; break;
                case 0xF8: seed = 159; break;
                case 0xF9: seed = 128; break;
                case 0xFA: seed = 174; break;
                case 0xFB: seed = 235; break;
                case 0xFC: seed = 155; break;
                case 0xFD: seed = 117; break;
                case 0xFE: seed = 137; break;
                default: seed = 135; break;
            }
            int evenMask = (key & 0xff) - seed;
            if (evenMask < 0) evenMask += 256;
            key &= 0xffff;
            int oddMask = (key >>> 8) - seed;
            if (oddMask < 0) oddMask += 256;

            for (int position = 0; position < chars.length; position++) {
                if (position % 2 == 0) {
                    chars[position] ^= evenMask;
                    evenMask = (chars[position] ^ (evenMask >>> 3 | evenMask << 5)) & 0xff;
                } else {
                    chars[position] ^= oddMask;
                    oddMask = (chars[position] ^ (oddMask >>> 3 | oddMask << 5)) & 0xff;
                }
            }
            internedStrings[slot] = new String(chars).intern();
        }
        return internedStrings[slot];
    }

    private static int loadString(long key) {
        int index = (int) (key >>> 46);
        if (decodedStrings[index] != null) return index;
        Object ref = resolvedRefs[index];
        int seed = (int) (key >>> 42 & 0x3fL);
        switch (seed) {
            case 0x00: seed = 1; break;
            case 0x01: seed = 59; break;
            case 0x02: seed = 62; break;
            case 0x03: seed = 18; break;
            case 0x04: seed = 3; break;
            case 0x05: seed = 49; break;
            case 0x06: seed = 0; break;
            case 0x07: seed = 41; break;
            case 0x08: seed = 2; break;
            case 0x09: seed = 14; break;
            case 0x0A: seed = 33; break;
            case 0x0B: seed = 63; break;
            case 0x0C: seed = 28; break;
            case 0x0D: seed = 25; break;
            case 0x0E: seed = 21; break;
            case 0x0F: seed = 43; break;
            case 0x10: seed = 56; break;
            case 0x11: seed = 17; break;
            case 0x12: seed = 32; break;
            case 0x13: seed = 36; break;
            case 0x14: seed = 24; break;
            case 0x15: seed = 60; break;
            case 0x16: seed = 12; break;
            case 0x17: seed = 10; break;
            case 0x18: seed = 46; break;
            case 0x19: seed = 9; break;
            case 0x1A: seed = 48; break;
            case 0x1B: seed = 16; break;
            case 0x1C: seed = 54; break;
            case 0x1D: seed = 20; break;
            case 0x1E: seed = 34; break;
            case 0x1F: seed = 42; break;
            case 0x20: seed = 22; break;
            case 0x21: seed = 29; break;
            case 0x22: seed = 39; break;
            case 0x23: seed = 4; break;
            case 0x24: seed = 37; break;
            case 0x25: seed = 61; break;
            case 0x26: seed = 5; break;
            case 0x27: seed = 26; break;
            case 0x28: seed = 6; break;
            case 0x29: seed = 55; break;
            case 0x2A: seed = 8; break;
            case 0x2B: seed = 53; break;
            case 0x2C: seed = 7; break;
            case 0x2D: seed = 15; break;
            case 0x2E: seed = 44; break;
            case 0x2F: seed = 31; break;
            case 0x30: seed = 45; break;
            case 0x31: seed = 13; break;
            case 0x32: seed = 50; break;
            case 0x33: seed = 30; break;
            case 0x34: seed = 11; break;
            case 0x35: seed = 51; break;
            case 0x36: seed = 47; break;
            case 0x37: seed = 52; break;
            case 0x38: seed = 57; break;
            case 0x39: seed = 38; break;
            case 0x3A: seed = 23; break;
            case 0x3B: seed = 58; break;
            case 0x3C: seed = 19; break;
            case 0x3D: seed = 35; break;
            case 0x3E: seed = 40; break;
            default: seed = 27; break;
        }
        int offset = seed;
        int[] masks = new int[6];
        for (int i = 0; i < masks.length; i++) {
            masks[i] = (int) ((key >>> (7 * (5 - i))) & 0x7F) - offset;
            if (masks[i] < 0) {
                masks[i] += 128;
            }
        }
        char[] chars = ((String) ref).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask = masks[i % masks.length];
            if (mask == 0) {
                break;
            }
            chars[i] ^= (char) mask;
        }

        decodedStrings[index] = new String(chars);
        return index;
    }

    private static void initTables() {
        decodedStrings = new String[17];
        resolvedRefs = new Object[17];
        resolvedRefs[0] = "";
        resolvedRefs[1] = "";
        resolvedRefs[2] = "";
        resolvedRefs[3] = "";
        resolvedRefs[4] = double.class;
        decodedStrings[4] = "";
        resolvedRefs[5] = boolean.class;
        decodedStrings[5] = "";
        resolvedRefs[6] = "";
        resolvedRefs[7] = "";
        resolvedRefs[8] = "";
        resolvedRefs[9] = "";
        resolvedRefs[10] = "";
        resolvedRefs[11] = "";
        resolvedRefs[12] = "";
        resolvedRefs[13] = "";
        resolvedRefs[14] = "";
        resolvedRefs[15] = "";
        resolvedRefs[16] = "";
    }

    private static Class resolveClass(long key) {
        Class type = null;
        int index = linkInt1(key);
        Object ref = resolvedRefs[index];
        try {
            if (ref instanceof String) {
                type = Class.forName(decodedStrings[index]);
                resolvedRefs[index] = type;
                return type;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        type = (Class) ref;
        return type;
    }

    private static Field findDeclaredField(Class owner, String name, Class type) {
        for (Field field : owner.getDeclaredFields()) {
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }

    private static Field findField(Class owner, String name, Class type) {
        Field field;
        field = linkField5(owner, name, type);
        if (field != null) {
            return field;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                field = linkField6(interfaces[i], name, type);
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }

    private static Field resolveField(long key) {
        int index = linkInt2(key);
        Object ref = resolvedRefs[index];
        if (ref instanceof String) {
            String descriptor = decodedStrings[index];
            int start = descriptor.indexOf(8);
            Class owner = linkClass1(Long.parseLong(descriptor.substring(0, start), 36));
            start++;
            int end = descriptor.indexOf(8, start);
            String name = descriptor.substring(start, end);
            end++;
            Class type = linkClass2(Long.parseLong(descriptor.substring(end), 36));
            Field field;
            for (Class current = owner;;) {
                field = linkField7(current, name, type);
                if (field != null) {
                    resolvedRefs[index] = field;
                    return field;
                }
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        field = linkField8(interfaces[i], name, type);
                        if (field != null) {
                            resolvedRefs[index] = field;
                            return field;
                        }
                    }
                }
                if (current.getName().equals("")) {
                    StringBuffer message = new StringBuffer();
                    message.append("").append(owner.getName()).append(' ').append(type.getName())
                            .append(' ').append(name);
                    throw new RuntimeException(message.toString());
                }
                current = current.getSuperclass();
                if (current == null) {
                    current = linkClass3(118095494214427L);
                }
            }
        }
        return (Field) ref;
    }

    private static Object[] emptyArgs() {
        return new Object[0];
    }

    private static Object[] toArgs(double first, double second, double third) {
        return new Object[] {first, second, third};
    }

    private static Object[] wrapArgs(Object value) {
        return new Object[] {value};
    }

    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int count, Class[] parameterTypes) {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] types = method.getParameterTypes();
                if (types.length == count) {
                    int i = 0;
                    while (true) {
                        if (i >= count) {
                            return method;
                        }
                        if (types[i] != parameterTypes[i]) {
                            break;
                        }
                        i++;
                    }
                }
            }
        }
        return null;
    }

    private static Method findMethod(Class owner, String name, Class returnType, int count, Class[] parameterTypes) {
        Method method;
        method = linkMethod7(owner, name, returnType, count, parameterTypes);
        if (method != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                method = linkMethod8(interfaces[i], name, returnType, count, parameterTypes);
                if (method != null) {
                    return method;
                }
            }
        }
        return null;
    }

    private static Method resolveMethod(long key) {
        int index = linkInt3(key);
        Object ref = resolvedRefs[index];
        if (ref instanceof String) {
            String descriptor = decodedStrings[index];
            int start = descriptor.indexOf(8);
            Class owner = linkClass4(Long.parseLong(descriptor.substring(0, start), 36));
            start++;
            int nameEnd = descriptor.indexOf(8, start);
            String name = descriptor.substring(start, nameEnd);
            int typeCount = -1;
            for (int i = nameEnd;;) {
                typeCount++;
                i = descriptor.indexOf(8, i + 1);
                if (i <= -1) {
                    break;
                }
            }
            int parameterCount = typeCount - 1;
            Class[] parameterTypes = new Class[parameterCount];
            Class returnType = null;
            int position = nameEnd + 1;
            for (int i = 0; i < typeCount; i++) {
                int end = descriptor.indexOf(8, position);
                returnType = linkClass5(Long.parseLong(descriptor.substring(position, end), 36));
                if (i < parameterCount) {
                    parameterTypes[i] = returnType;
                }
                position = end + 1;
            }
            Method method;
            for (Class current = owner;;) {
                method = linkMethod9(current, name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    resolvedRefs[index] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                current = current.getSuperclass();
                if (current == null) {
                    linkClass6(118095494214427L);
                    break;
                }
            }
            for (Class current = owner;;) {
                Class[] interfaces;
                if ((interfaces = current.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        method = linkMethod10(interfaces[i], name, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            resolvedRefs[index] = method;
                            return method;
                        }
                    }
                }
                if (current.getName().equals("")) {
                    break;
                }
                current = current.getSuperclass();
                if (current == null) {
                    current = linkClass7(118095494214427L);
                }
            }
            StringBuffer message = new StringBuffer();
            message.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            int i = 0;
            while (i < parameterCount) {
                message.append(parameterTypes[i].getName());
                if (++i < parameterCount) {
                    message.append("");
                }
            }
            message.append(')');
            throw new RuntimeException(message.toString());
        }
        return (Method) ref;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String desc) {
        try {
            String[] items = decryptString(desc, 2000521309).split(decryptString(
                "", -1221107817)); int opcode = Integer.valueOf(items[0]);
                String owner = items[1]; String name2 = items[2];
                String ts = items[3]; Object inst = null;
                Object resolver;
                try {
                    ClassLoader loader = AlertTask2.class.getClassLoader(); Class clazz = Class.forName(owner);
                    MethodType descriptorType = MethodType.fromMethodDescriptorString(ts, loader);
                    MethodHandle method; switch (opcode) {
                        case 182: case 185: method = lookup.findVirtual(clazz, name2, descriptorType); break;
                        case 184: method = lookup.findStatic(clazz, name2, descriptorType); break;
                        default: throw new BootstrapMethodError();
                    } MethodHandle adapted = method.asType(type);
                    Class resolverClass = Class.forName(decryptString("", -1469781798));
                    Class handleClass = Class.forName(decryptString("", -1587133239));
                    resolver = resolverClass.getConstructor(handleClass).newInstance(adapted);
                    resolverClass.getMethod(decryptString("", -1808985720), handleClass).invoke(resolver, adapted);
                } catch (Throwable e) {
                    throw new BootstrapMethodError();
                } Method m = resolver.getClass()
                .getMethod(decryptString("", 1180371414));
                return new ConstantCallSite((MethodHandle)m.invoke(resolver));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // the key also depends on the name of the calling method
    private static String decryptString(String hex, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        String callerName = new Throwable().getStackTrace()[1].getMethodName();
        int callerHash = callerName.hashCode();
        for (int index = 0; index < bytes.length; index++) {
            int mask;
            switch (index % 29) {
                case 0: mask = 0x82; break;
                case 1: mask = 0x9f; break;
                case 2: mask = 0x83; break;
                case 3: mask = 0x53; break;
                case 4: mask = 0xdf; break;
                case 5: mask = 0x74; break;
                case 6: mask = 0xc1; break;
                case 7: mask = 0x7d; break;
                case 8: mask = 0x98; break;
                case 9: mask = 0xc1; break;
                case 10: mask = 0x5b; break;
                case 11: mask = 0x83; break;
                case 12: mask = 0x17; break;
                case 13: mask = 0x85; break;
                case 14: mask = 0xad; break;
                case 15: mask = 0x90; break;
                case 16: mask = 0xf8; break;
                case 17: mask = 0xb1; break;
                case 18: mask = 0x6b; break;
                case 19: mask = 0x88; break;
                case 20: mask = 0xf3; break;
                case 21: mask = 0x8b; break;
                case 22: mask = 0xc8; break;
                case 23: mask = 0x24; break;
                case 24: mask = 0x4e; break;
                case 25: mask = 0xe5; break;
                case 26: mask = 0x6f; break;
                case 27: mask = 0x13; break;
                case 28: mask = 0x8c; break;
                default: throw new BootstrapMethodError();
            }
            int rotation = 29;
            for (int round = 0; round < (key % 3); round++) {
                key ^= callerHash;
                rotation = rotation >>> round | rotation << (32 - round);
                
                mask ^= rotation - 1;
                rotation++;
            }
            bytes[index] ^= (byte) (mask ^ (rotation ^ key));
        }
        return new String(bytes);
    }
        
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T { throw (T)x; }    private static void linkAll() { CallSiteCache link = CallSiteCache.cells.get(0); if (link == null) { try { link = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsVoidType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(0, null, thrown); } } try { ((CallSite)link.get()).getTarget().invokeExact(); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache link = CallSiteCache.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AlertTask2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException thrown) {
                link = CallSiteCache.keep(1, null, CallSiteCache.failure(thrown));
            } catch (LinkageError thrown) {
                link = CallSiteCache.keep(1, null, thrown);
            }
        }
        return (MethodHandle)link.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType noArgsVoidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    private static Field linkField1(long key) { CallSiteCache link = CallSiteCache.cells.get(2); if (link == null) { try { link = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(2, null, thrown); } } try { return (Field)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static MethodType fieldLinkType() { Class<?>[] parameters = { long.class }; return MethodType.methodType(Field.class, parameters); }
    private static Object[] linkObjects1(Object arg0) { CallSiteCache link = CallSiteCache.cells.get(3); if (link == null) { try { link = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(3, null, thrown); } } try { return (Object[])((CallSite)link.get()).getTarget().invokeExact(arg0); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static MethodType objectsLinkType() { Class<?>[] parameters = { Object.class }; return MethodType.methodType(Object[].class, parameters); }
    private static String linkString1(int arg0, int arg1) { CallSiteCache link = CallSiteCache.cells.get(4); if (link == null) { try { link = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(4, null, thrown); } } try { return (String)((CallSite)link.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static MethodType stringLinkType() { Class<?>[] parameters = { int.class, int.class }; return MethodType.methodType(String.class, parameters); }
    private static Method linkMethod1(long key) { CallSiteCache link = CallSiteCache.cells.get(5); if (link == null) { try { link = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(5, null, thrown); } } try { return (Method)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static MethodType methodLinkType() { Class<?>[] parameters = { long.class }; return MethodType.methodType(Method.class, parameters); }
    private static Object[] linkObjects2(Object arg0) { CallSiteCache link = CallSiteCache.cells.get(6); if (link == null) { try { link = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(6, null, thrown); } } try { return (Object[])((CallSite)link.get()).getTarget().invokeExact(arg0); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static String linkString2(int arg0, int arg1) { CallSiteCache link = CallSiteCache.cells.get(7); if (link == null) { try { link = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(7, null, thrown); } } try { return (String)((CallSite)link.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Method linkMethod2(long key) { CallSiteCache link = CallSiteCache.cells.get(8); if (link == null) { try { link = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(8, null, thrown); } } try { return (Method)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Field linkField2(long key) { CallSiteCache link = CallSiteCache.cells.get(9); if (link == null) { try { link = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(9, null, thrown); } } try { return (Field)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Object[] linkObjects3(Object arg0) { CallSiteCache link = CallSiteCache.cells.get(10); if (link == null) { try { link = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(10, null, thrown); } } try { return (Object[])((CallSite)link.get()).getTarget().invokeExact(arg0); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Method linkMethod3(long key) { CallSiteCache link = CallSiteCache.cells.get(11); if (link == null) { try { link = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(11, null, thrown); } } try { return (Method)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Object[] linkObjects4(double arg0, double arg1, double arg2) { CallSiteCache link = CallSiteCache.cells.get(12); if (link == null) { try { link = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", toArgsLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(12, null, thrown); } } try { return (Object[])((CallSite)link.get()).getTarget().invokeExact(arg0, arg1, arg2); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static MethodType toArgsLinkType() { Class<?>[] parameters = { double.class, double.class, double.class }; return MethodType.methodType(Object[].class, parameters); }
    private static Field linkField3(long key) { CallSiteCache link = CallSiteCache.cells.get(13); if (link == null) { try { link = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(13, null, thrown); } } try { return (Field)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Method linkMethod4(long key) { CallSiteCache link = CallSiteCache.cells.get(14); if (link == null) { try { link = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(14, null, thrown); } } try { return (Method)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static NullPointerException linkNullPointer1(Object arg0) { CallSiteCache link = CallSiteCache.cells.get(15); if (link == null) { try { link = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", nullPointerLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(15, null, thrown); } } try { return (NullPointerException)((CallSite)link.get()).getTarget().invokeExact(arg0); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static MethodType nullPointerLinkType() { Class<?>[] parameters = { Object.class }; return MethodType.methodType(NullPointerException.class, parameters); }
    private static NullPointerException linkNullPointer2(Object arg0) { CallSiteCache link = CallSiteCache.cells.get(16); if (link == null) { try { link = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", nullPointerLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(16, null, thrown); } } try { return (NullPointerException)((CallSite)link.get()).getTarget().invokeExact(arg0); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Field linkField4(long key) { CallSiteCache link = CallSiteCache.cells.get(17); if (link == null) { try { link = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(17, null, thrown); } } try { return (Field)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Object[] linkObjects5() { CallSiteCache link = CallSiteCache.cells.get(18); if (link == null) { try { link = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsObjectsType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(18, null, thrown); } } try { return (Object[])((CallSite)link.get()).getTarget().invokeExact(); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static MethodType noArgsObjectsType() { Class<?>[] parameters = {}; return MethodType.methodType(Object[].class, parameters); }
    private static Method linkMethod5(long key) { CallSiteCache link = CallSiteCache.cells.get(19); if (link == null) { try { link = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(19, null, thrown); } } try { return (Method)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Object[] linkObjects6(Object arg0) { CallSiteCache link = CallSiteCache.cells.get(20); if (link == null) { try { link = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(20, null, thrown); } } try { return (Object[])((CallSite)link.get()).getTarget().invokeExact(arg0); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static String linkString3(int arg0, int arg1) { CallSiteCache link = CallSiteCache.cells.get(21); if (link == null) { try { link = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(21, null, thrown); } } try { return (String)((CallSite)link.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Method linkMethod6(long key) { CallSiteCache link = CallSiteCache.cells.get(22); if (link == null) { try { link = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(22, null, thrown); } } try { return (Method)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static int linkInt1(long key) { CallSiteCache link = CallSiteCache.cells.get(23); if (link == null) { try { link = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(23, null, thrown); } } try { return (int)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static MethodType intLinkType() { Class<?>[] parameters = { long.class }; return MethodType.methodType(int.class, parameters); }
    private static Field linkField5(Object arg0, Object arg1, Object arg2) { CallSiteCache link = CallSiteCache.cells.get(24); if (link == null) { try { link = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldTripleLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(24, null, thrown); } } try { return (Field)((CallSite)link.get()).getTarget().invokeExact(arg0, arg1, arg2); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static MethodType fieldTripleLinkType() { Class<?>[] parameters = { Object.class, Object.class, Object.class }; return MethodType.methodType(Field.class, parameters); }
    private static Field linkField6(Object arg0, Object arg1, Object arg2) { CallSiteCache link = CallSiteCache.cells.get(25); if (link == null) { try { link = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldTripleLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(25, null, thrown); } } try { return (Field)((CallSite)link.get()).getTarget().invokeExact(arg0, arg1, arg2); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static int linkInt2(long key) { CallSiteCache link = CallSiteCache.cells.get(26); if (link == null) { try { link = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(26, null, thrown); } } try { return (int)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Class linkClass1(long key) { CallSiteCache link = CallSiteCache.cells.get(27); if (link == null) { try { link = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(27, null, thrown); } } try { return (Class)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static MethodType classLinkType() { Class<?>[] parameters = { long.class }; return MethodType.methodType(Class.class, parameters); }
    private static Class linkClass2(long key) { CallSiteCache link = CallSiteCache.cells.get(28); if (link == null) { try { link = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(28, null, thrown); } } try { return (Class)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Field linkField7(Object arg0, Object arg1, Object arg2) { CallSiteCache link = CallSiteCache.cells.get(29); if (link == null) { try { link = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldTripleLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(29, null, thrown); } } try { return (Field)((CallSite)link.get()).getTarget().invokeExact(arg0, arg1, arg2); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Field linkField8(Object arg0, Object arg1, Object arg2) { CallSiteCache link = CallSiteCache.cells.get(30); if (link == null) { try { link = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldTripleLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(30, null, thrown); } } try { return (Field)((CallSite)link.get()).getTarget().invokeExact(arg0, arg1, arg2); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Class linkClass3(long key) { CallSiteCache link = CallSiteCache.cells.get(31); if (link == null) { try { link = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(31, null, thrown); } } try { return (Class)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Method linkMethod7(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) { CallSiteCache link = CallSiteCache.cells.get(32); if (link == null) { try { link = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodQuintLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(32, null, thrown); } } try { return (Method)((CallSite)link.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static MethodType methodQuintLinkType() { Class<?>[] parameters = { Object.class, Object.class, Object.class, int.class, Class[].class }; return MethodType.methodType(Method.class, parameters); }
    private static Method linkMethod8(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) { CallSiteCache link = CallSiteCache.cells.get(33); if (link == null) { try { link = CallSiteCache.keep(33, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodQuintLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(33, null, thrown); } } try { return (Method)((CallSite)link.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static int linkInt3(long key) { CallSiteCache link = CallSiteCache.cells.get(34); if (link == null) { try { link = CallSiteCache.keep(34, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(34, null, thrown); } } try { return (int)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Class linkClass4(long key) { CallSiteCache link = CallSiteCache.cells.get(35); if (link == null) { try { link = CallSiteCache.keep(35, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(35, null, thrown); } } try { return (Class)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Class linkClass5(long key) { CallSiteCache link = CallSiteCache.cells.get(36); if (link == null) { try { link = CallSiteCache.keep(36, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(36, null, thrown); } } try { return (Class)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Method linkMethod9(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) { CallSiteCache link = CallSiteCache.cells.get(37); if (link == null) { try { link = CallSiteCache.keep(37, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodQuintLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(37, null, thrown); } } try { return (Method)((CallSite)link.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Class linkClass6(long key) { CallSiteCache link = CallSiteCache.cells.get(38); if (link == null) { try { link = CallSiteCache.keep(38, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(38, null, thrown); } } try { return (Class)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Method linkMethod10(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) { CallSiteCache link = CallSiteCache.cells.get(39); if (link == null) { try { link = CallSiteCache.keep(39, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodQuintLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(39, null, thrown); } } try { return (Method)((CallSite)link.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Class linkClass7(long key) { CallSiteCache link = CallSiteCache.cells.get(40); if (link == null) { try { link = CallSiteCache.keep(40, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(40, null, thrown); } } try { return (Class)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
        private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(41);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteCache(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!(((CallSite)made).getTarget().type().equals(arguments[2]))) throw new WrongMethodTypeException();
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
