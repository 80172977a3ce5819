/*
 * Sends a player an alert built from a level and the player's arm-swing time, then runs a
 * pass/fail check and reports the result through BlockBreakCheck. The plugin's fields and the
 * helper methods are reached by reflection. resolveField and resolveMethod take a long key, read a
 * descriptor from decodedStrings, walk the class hierarchy and cache the found member in
 * resolvedRefs. Every link* helper builds its CallSite once through the bootstrap method handle
 * and keeps it in its own CallSiteCache cell. The static initializer first calls linkAll and then
 * unpacks encodedStrings, which decodeString later decodes lazily, one slot at a time, into
 * internedStrings.
 */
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
 * Instances are created with everything run needs and carry no mutable state, so one instance can
 * be scheduled more than once; all shared state is in the static tables below.
 */
class AlertTask2 implements Runnable {

    /**
     * The plugin instance whose reflected fields supply the message sender and the listener that
     * reports arm-swing time.
     */
    final AAC plugin;
    final Player player;
    /**
     * Appended as-is to the alert text and widened to double when passed to the check.
     */
    final long level;
    /**
     * Passed as the first argument to BlockBreakCheck.handleViolation and
     * BlockBreakCheck.notifyPlayer; run never calls it directly.
     */
    final BlockBreakCheck logger;

    /**
     * Built once by the static initializer, one entry per packed chunk; decodeString reads an
     * entry by slot and never changes it.
     */
    private static final String[] encodedStrings;
    /**
     * Lazily filled decode cache, parallel to encodedStrings; a null entry means that slot has not
     * been decoded yet.
     */
    private static final String[] internedStrings;
    /**
     * Each entry is either a String placeholder, meaning it is still unresolved, or the Class,
     * Field or Method it resolved to; resolveClass, resolveField and resolveMethod replace a
     * placeholder in place once its lookup succeeds.
     */
    private static Object[] resolvedRefs;
    /**
     * Decoded descriptors indexed like resolvedRefs; loadString fills an entry once and treats a
     * non-null entry as already done.
     */
    private static String[] decodedStrings;

    static {
        // Runs before any string table is assigned, so encodedStrings and internedStrings are
        // still null while the linked target executes.
        linkAll();
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk length is the char value of '/', which is 47. Each later length is read
        // from the packed char that follows the previous chunk.
        char chunkLength = '/';
        // Starting at -1 lets the increment at the top of the loop step over each length char. The
        // first pass reads offset 0 to 47; offset then becomes 47, which holds the next length;
        // the next pass starts at 48.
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
                    // The mask cycles through seven values by position within the chunk and is
                    // combined with 37 before the XOR. The same chunk bytes therefore decode
                    // differently if they are moved to another position.
                    int mask = switch (position % 7) {
                        case 0 -> 0xDD;
                        case 1 -> 0x1C;
                        case 2 -> 0x8B;
                        case 3 -> 0x33;
                        case 4 -> 0xF9;
                        case 5 -> 0x54;
                        default -> 0xE9;
                    };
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
            // Interned so that equal decoded chunks share one instance. The array has room for
            // exactly three chunks, and a fourth would overflow it.
            strings[count++] = new String(chars).intern();
            // Advances past the chunk just read. Stopping when the offset reaches the packed
            // length means the last chunk must end exactly at the end of the data.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        encodedStrings = strings;
        internedStrings = new String[3];
    }

    /**
     * Only stores its arguments; no lookup or decoding happens until run.
     */
    AlertTask2(BlockBreakCheck logger, AAC plugin, Player player, long level) {
        this.logger = logger;
        this.plugin = plugin;
        this.player = player;
        this.level = level;
    }

    @Override
    public void run() {
        // Any throwable from the body, including a target exception unwrapped below, is rethrown
        // unchanged by the outer catch through rethrow, so checked exceptions escape run even
        // though Runnable does not declare them.
        try {
            // Read once at the start; its nullness alone later decides which branch of the state
            // machine runs.
            String serverState = ServerInfo.getState();
            // The reflected field is read from the plugin instance, so it must be an instance
            // field of the plugin's class or one of its supertypes.
            MessageSender sender = (MessageSender) linkField1(1072153742052522L).get(plugin);
            StringBuilder message = new StringBuilder();
            Object[] prefixArgs = linkObjects1(linkString1(-2897, 26511));
            // The same key is passed to linkMethod1, linkMethod2, linkMethod3 and linkMethod6.
            // Each goes through its own call-site cell, but all four take the same key.
            Method prefixMethod = linkMethod1(835564576898414L);
            String prefix;
            try {
                // Invoked with a null receiver, so the resolved method must be static. Unwrapping
                // InvocationTargetException makes the target's own exception propagate instead of
                // the reflective wrapper.
                prefix = (String) prefixMethod.invoke(null, prefixArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The alert is assembled in order: the prefix, then the level, then the middle text,
            // then the arm-swing time, then the suffix.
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
            // The listener is fetched again by reflection here, and again later for the check. The
            // two reads can see different listener instances if the plugin field changes between
            // them.
            message.append(((PlayerStateListener) linkField2(996247970361211L).get(plugin)).getArmSwingTime(player));
            Object[] suffixArgs = linkObjects3("");
            Method suffixMethod = linkMethod3(835564576898414L);
            String suffix;
            try {
                suffix = (String) suffixMethod.invoke(null, suffixArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The alert is sent before the check runs, so the player gets it whatever the check
            // decides.
            sender.sendMessage(player, message.append(suffix).toString());
            // Only null versus non-null matters below. A null state skips the check entirely and
            // enters the loop at state 2.
            String flowKey = serverState;
            try {
                BlockBreakCheck check = null;
                UUID uniqueId = null;
                int violation = 0;
                int state;
                // Labelled blocks choose the entry state: breaking out of decided keeps the state
                // set inside the try, and breaking out of skipped falls through to state 2.
                decided: {
                    skipped: {
                        NullPointerException failure;
                        try {
                            if (flowKey == null) {
                                break skipped;
                            }
                            try {
                                // The long level is widened to double, because the argument
                                // builder takes three doubles.
                                double currentLevel = level;
                                Object[] checkArgs = linkObjects4(currentLevel,
                                        ((PlayerStateListener) linkField3(996247970361211L).get(plugin)).getArmSwingTime(player),
                                        299 + PingHelper.getPing(player));
                                Method checkMethod = linkMethod4(876532202942773L);
                                boolean passed;
                                try {
                                    // The result is cast to Boolean and unboxed. A null return
                                    // throws NullPointerException, which the inner catch records
                                    // as the failure.
                                    passed = (Boolean) checkMethod.invoke(null, checkArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                // A failing check enters state 0 with violation 1, which reports
                                // through handleViolation. A passing check enters state 1, which
                                // leads through state 2 to notifyPlayer with violation 2.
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
                            // A NullPointerException from the flowKey test or the check setup is
                            // passed through linkNullPointer1 and that result is kept as the
                            // failure. If the linked target itself throws a NullPointerException,
                            // that one is kept instead.
                            try {
                                throw linkNullPointer1(e);
                            } catch (NullPointerException rethrown) {
                                failure = rethrown;
                            }
                        }
                        // Throwing the value from linkNullPointer2 always raises a
                        // NullPointerException, because throwing null raises one too. It is then
                        // caught by the outermost NullPointerException handler of this block.
                        throw linkNullPointer2(failure);
                    }
                    state = 2;
                }
                // without a server state the states below cycle without end
                while (true) {
                    // With a server state, exactly one report is made and run returns. State 0
                    // returns after handleViolation, and the default branch returns after
                    // notifyPlayer.
                    switch (state) {
                        case 0: {
                            // A static field read with a null receiver yields the HackType passed
                            // to handleViolation.
                            HackType type = (HackType) linkField4(1139478715565445L).get(null);
                            StringBuilder report = new StringBuilder();
                            Object[] nameArgs = linkObjects5();
                            Method nameMethod = linkMethod5(949768929202774L);
                            String name;
                            try {
                                // Unlike the other reflective calls, this one uses the player as
                                // the receiver, so the resolved method must be a no-argument
                                // instance method available on the player's runtime class.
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
                            // The report text is the value returned for the player followed by the
                            // detail string. The check, id and violation are the values set on
                            // entry to this state.
                            BlockBreakCheck.handleViolation(check, uniqueId, violation, type, report.append(detail).toString());
                            if (flowKey == null) {
                                state = 1;
                                continue;
                            }
                            return;
                        }
                        // State 1 only forwards to the default branch, so a passed check and an
                        // absent server state share the same reporting path.
                        case 1:
                            state = 2;
                            continue;
                        default:
                            // Sets the check, id and violation again each time, so state 0 reached
                            // from here reports violation 2 rather than the value set before the
                            // loop.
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

    /**
     * Returns its argument unchanged, so the exception's identity and stack trace are kept.
     */
    private static NullPointerException asNullPointer(NullPointerException e) {
        return e;
    }

    // decodes one of the packed strings, keyed by its first character and the caller's key
    private static String decodeString(int slotKey, int key) {
        // The XOR clears the fixed high bits of the key, and the mask keeps the low 16 bits as the
        // slot. For example, -2897 is 0xFFFFF4AF, and XOR with 0xFFFFF4AE gives slot 1. -2900
        // gives slot 2 and -2898 gives slot 0, so only keys close to these values index within the
        // three-entry arrays.
        int slot = (slotKey ^ 0xfffff4ae) & 0xffff;
        if (internedStrings[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            // The seed is chosen by the low byte of the still-encoded first char, read before that
            // char is itself decoded at position 0.
            int seed = switch (chars[0] & 0xff) {
            case 0x00 -> 214;
            case 0x01 -> 224;
            case 0x02 -> 140;
            case 0x03 -> 229;
            case 0x04 -> 239;
            case 0x05 -> 216;
            case 0x06 -> 18;
            case 0x07 -> 131;
            case 0x08 -> 249;
            case 0x09 -> 49;
            case 0x0A -> 225;
            case 0x0B -> 115;
            case 0x0C -> 98;
            case 0x0D -> 189;
            case 0x0E -> 233;
            case 0x0F -> 152;
            case 0x10 -> 97;
            case 0x11 -> 202;
            case 0x12 -> 226;
            case 0x13 -> 104;
            case 0x14 -> 218;
            case 0x15 -> 28;
            case 0x16 -> 84;
            case 0x17 -> 232;
            case 0x18 -> 96;
            case 0x19 -> 157;
            case 0x1A -> 164;
            case 0x1B -> 118;
            case 0x1C -> 195;
            case 0x1D -> 160;
            case 0x1E -> 92;
            case 0x1F -> 251;
            case 0x20 -> 5;
            case 0x21 -> 221;
            case 0x22 -> 99;
            case 0x23 -> 80;
            case 0x24 -> 185;
            case 0x25 -> 163;
            case 0x26 -> 7;
            case 0x27 -> 169;
            case 0x28 -> 207;
            case 0x29 -> 166;
            case 0x2A -> 33;
            case 0x2B -> 48;
            case 0x2C -> 85;
            case 0x2D -> 110;
            case 0x2E -> 116;
            case 0x2F -> 254;
            case 0x30 -> 198;
            case 0x31 -> 91;
            case 0x32 -> 75;
            case 0x33 -> 231;
            case 0x34 -> 19;
            case 0x35 -> 145;
            case 0x36 -> 124;
            case 0x37 -> 120;
            case 0x38 -> 114;
            case 0x39 -> 234;
            case 0x3A -> 83;
            case 0x3B -> 29;
            case 0x3C -> 173;
            case 0x3D -> 149;
            case 0x3E -> 143;
            case 0x3F -> 87;
            case 0x40 -> 90;
            case 0x41 -> 176;
            case 0x42 -> 93;
            case 0x43 -> 76;
            case 0x44 -> 95;
            case 0x45 -> 70;
            case 0x46 -> 222;
            case 0x47 -> 241;
            case 0x48 -> 130;
            case 0x49 -> 24;
            case 0x4A -> 184;
            case 0x4B -> 1;
            case 0x4C -> 74;
            case 0x4D -> 86;
            case 0x4E -> 227;
            case 0x4F -> 4;
            case 0x50 -> 211;
            case 0x51 -> 220;
            case 0x52 -> 201;
            case 0x53 -> 183;
            case 0x54 -> 154;
            case 0x55 -> 253;
            case 0x56 -> 144;
            case 0x57 -> 2;
            case 0x58 -> 134;
            case 0x59 -> 203;
            case 0x5A -> 54;
            case 0x5B -> 121;
            case 0x5C -> 182;
            case 0x5D -> 167;
            case 0x5E -> 217;
            case 0x5F -> 113;
            case 0x60 -> 108;
            case 0x61 -> 9;
            case 0x62 -> 69;
            case 0x63 -> 208;
            case 0x64 -> 252;
            case 0x65 -> 13;
            case 0x66 -> 179;
            case 0x67 -> 126;
            case 0x68 -> 39;
            case 0x69 -> 243;
            case 0x6A -> 172;
            case 0x6B -> 22;
            case 0x6C -> 119;
            case 0x6D -> 94;
            case 0x6E -> 150;
            case 0x6F -> 27;
            case 0x70 -> 107;
            case 0x71 -> 162;
            case 0x72 -> 65;
            case 0x73 -> 192;
            case 0x74 -> 213;
            case 0x75 -> 200;
            case 0x76 -> 57;
            case 0x77 -> 133;
            case 0x78 -> 71;
            case 0x79 -> 158;
            case 0x7A -> 210;
            case 0x7B -> 79;
            case 0x7C -> 72;
            case 0x7D -> 35;
            case 0x7E -> 180;
            case 0x7F -> 77;
            case 0x80 -> 101;
            case 0x81 -> 206;
            case 0x82 -> 106;
            case 0x83 -> 81;
            case 0x84 -> 67;
            case 0x85 -> 197;
            case 0x86 -> 46;
            case 0x87 -> 0;
            case 0x88 -> 58;
            case 0x89 -> 129;
            case 0x8A -> 247;
            case 0x8B -> 17;
            case 0x8C -> 38;
            case 0x8D -> 8;
            case 0x8E -> 246;
            case 0x8F -> 21;
            case 0x90 -> 14;
            case 0x91 -> 44;
            case 0x92 -> 100;
            case 0x93 -> 102;
            case 0x94 -> 248;
            case 0x95 -> 105;
            case 0x96 -> 153;
            case 0x97 -> 199;
            case 0x98 -> 148;
            case 0x99 -> 147;
            case 0x9A -> 89;
            case 0x9B -> 88;
            case 0x9C -> 190;
            case 0x9D -> 236;
            case 0x9E -> 193;
            case 0x9F -> 178;
            case 0xA0 -> 40;
            case 0xA1 -> 196;
            case 0xA2 -> 175;
            case 0xA3 -> 244;
            case 0xA4 -> 237;
            case 0xA5 -> 141;
            case 0xA6 -> 138;
            case 0xA7 -> 132;
            case 0xA8 -> 230;
            case 0xA9 -> 186;
            case 0xAA -> 50;
            case 0xAB -> 23;
            case 0xAC -> 156;
            case 0xAD -> 51;
            case 0xAE -> 47;
            case 0xAF -> 12;
            case 0xB0 -> 20;
            case 0xB1 -> 245;
            case 0xB2 -> 177;
            case 0xB3 -> 73;
            case 0xB4 -> 205;
            case 0xB5 -> 204;
            case 0xB6 -> 209;
            case 0xB7 -> 111;
            case 0xB8 -> 63;
            case 0xB9 -> 139;
            case 0xBA -> 37;
            case 0xBB -> 212;
            case 0xBC -> 6;
            case 0xBD -> 171;
            case 0xBE -> 56;
            case 0xBF -> 194;
            case 0xC0 -> 26;
            case 0xC1 -> 25;
            case 0xC2 -> 125;
            case 0xC3 -> 82;
            case 0xC4 -> 142;
            case 0xC5 -> 136;
            case 0xC6 -> 228;
            case 0xC7 -> 64;
            case 0xC8 -> 250;
            case 0xC9 -> 240;
            case 0xCA -> 122;
            case 0xCB -> 15;
            case 0xCC -> 68;
            case 0xCD -> 188;
            case 0xCE -> 123;
            case 0xCF -> 62;
            case 0xD0 -> 55;
            case 0xD1 -> 52;
            case 0xD2 -> 31;
            case 0xD3 -> 255;
            case 0xD4 -> 238;
            case 0xD5 -> 30;
            case 0xD6 -> 223;
            case 0xD7 -> 187;
            case 0xD8 -> 109;
            case 0xD9 -> 181;
            case 0xDA -> 42;
            case 0xDB -> 10;
            case 0xDC -> 127;
            case 0xDD -> 36;
            case 0xDE -> 41;
            case 0xDF -> 168;
            case 0xE0 -> 151;
            case 0xE1 -> 161;
            case 0xE2 -> 3;
            case 0xE3 -> 45;
            case 0xE4 -> 53;
            case 0xE5 -> 59;
            case 0xE6 -> 78;
            case 0xE7 -> 191;
            case 0xE8 -> 215;
            case 0xE9 -> 146;
            case 0xEA -> 43;
            case 0xEB -> 219;
            case 0xEC -> 103;
            case 0xED -> 11;
            case 0xEE -> 16;
            case 0xEF -> 165;
            case 0xF0 -> 34;
            case 0xF1 -> 60;
            case 0xF2 -> 61;
            case 0xF3 -> 66;
            case 0xF4 -> 242;
            case 0xF5 -> 170;
            case 0xF6 -> 32;
            case 0xF7 -> 112;
            case 0xF8 -> 159;
            case 0xF9 -> 128;
            case 0xFA -> 174;
            case 0xFB -> 235;
            case 0xFC -> 155;
            case 0xFD -> 117;
            case 0xFE -> 137;
            default -> 135;
            };
            // The even mask is the key's low byte minus the seed, taken mod 256. For a key of
            // 26511 (0x678F) and the 0x00 row's seed of 214, this gives 143 - 214 + 256 = 185.
            int evenMask = (key & 0xff) - seed;
            if (evenMask < 0) evenMask += 256;
            key &= 0xffff;
            // The odd mask uses the second byte. For the same key, 0x67 is 103, and 103 - 214 +
            // 256 gives 145.
            int oddMask = (key >>> 8) - seed;
            if (oddMask < 0) oddMask += 256;

            // Even and odd positions form two separate chains. After each XOR, that chain's next
            // mask is the decoded char XOR the old mask rotated right by 3 within 8 bits, so an
            // error in one char garbles every later char of the same parity.
            for (int position = 0; position < chars.length; position++) {
                if (position % 2 == 0) {
                    // Masks never exceed 0xFF, so only the low byte of each 16-bit char is ever
                    // changed.
                    chars[position] ^= evenMask;
                    evenMask = (chars[position] ^ (evenMask >>> 3 | evenMask << 5)) & 0xff;
                } else {
                    chars[position] ^= oddMask;
                    oddMask = (chars[position] ^ (oddMask >>> 3 | oddMask << 5)) & 0xff;
                }
            }
            // The cache is not synchronized. Two threads can decode the same slot at once, and
            // each then stores an equal interned string.
            internedStrings[slot] = new String(chars).intern();
        }
        return internedStrings[slot];
    }

    private static int loadString(long key) {
        // The top 18 bits select the entry, so key >>> 46 must be below 17, the size of the
        // tables. A cached entry returns at once without looking at the rest of the key.
        int index = (int) (key >>> 46);
        if (decodedStrings[index] != null) return index;
        Object ref = resolvedRefs[index];
        // Bits 42 to 47 pick the table row. This overlaps by two bits with the index bits, so the
        // index and the seed are not independent.
        int seed = (int) (key >>> 42 & 0x3fL);
        seed = switch (seed) {
            case 0x00 -> 1;
            case 0x01 -> 59;
            case 0x02 -> 62;
            case 0x03 -> 18;
            case 0x04 -> 3;
            case 0x05 -> 49;
            case 0x06 -> 0;
            case 0x07 -> 41;
            case 0x08 -> 2;
            case 0x09 -> 14;
            case 0x0A -> 33;
            case 0x0B -> 63;
            case 0x0C -> 28;
            case 0x0D -> 25;
            case 0x0E -> 21;
            case 0x0F -> 43;
            case 0x10 -> 56;
            case 0x11 -> 17;
            case 0x12 -> 32;
            case 0x13 -> 36;
            case 0x14 -> 24;
            case 0x15 -> 60;
            case 0x16 -> 12;
            case 0x17 -> 10;
            case 0x18 -> 46;
            case 0x19 -> 9;
            case 0x1A -> 48;
            case 0x1B -> 16;
            case 0x1C -> 54;
            case 0x1D -> 20;
            case 0x1E -> 34;
            case 0x1F -> 42;
            case 0x20 -> 22;
            case 0x21 -> 29;
            case 0x22 -> 39;
            case 0x23 -> 4;
            case 0x24 -> 37;
            case 0x25 -> 61;
            case 0x26 -> 5;
            case 0x27 -> 26;
            case 0x28 -> 6;
            case 0x29 -> 55;
            case 0x2A -> 8;
            case 0x2B -> 53;
            case 0x2C -> 7;
            case 0x2D -> 15;
            case 0x2E -> 44;
            case 0x2F -> 31;
            case 0x30 -> 45;
            case 0x31 -> 13;
            case 0x32 -> 50;
            case 0x33 -> 30;
            case 0x34 -> 11;
            case 0x35 -> 51;
            case 0x36 -> 47;
            case 0x37 -> 52;
            case 0x38 -> 57;
            case 0x39 -> 38;
            case 0x3A -> 23;
            case 0x3B -> 58;
            case 0x3C -> 19;
            case 0x3D -> 35;
            case 0x3E -> 40;
            default -> 27;
        };
        int offset = seed;
        int[] masks = new int[6];
        for (int i = 0; i < masks.length; i++) {
            // Six 7-bit fields, taken from bit 35 down to bit 0, each minus the seed mod 128, give
            // the repeating mask. For example, a field of 10 with a seed of 59 gives 10 - 59 + 128
            // = 79.
            masks[i] = (int) ((key >>> (7 * (5 - i))) & 0x7F) - offset;
            if (masks[i] < 0) {
                masks[i] += 128;
            }
        }
        char[] chars = ((String) ref).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask = masks[i % masks.length];
            // A zero mask ends decoding at that char and leaves the rest of the placeholder
            // unchanged, so a field equal to the seed shortens the decoded part.
            if (mask == 0) {
                break;
            }
            chars[i] ^= (char) mask;
        }

        // Unlike decodeString, the result is not interned. The cache makes later calls with the
        // same index reuse this instance anyway.
        decodedStrings[index] = new String(chars);
        return index;
    }

    private static void initTables() {
        // Both tables have 17 entries. Any index produced by loadString or the linkInt helpers
        // must stay below 17.
        decodedStrings = new String[17];
        resolvedRefs = new Object[17];
        resolvedRefs[0] = "";
        resolvedRefs[1] = "";
        resolvedRefs[2] = "";
        resolvedRefs[3] = "";
        // The two primitive entries are stored already resolved. Their empty decoded strings make
        // loadString return early, so no Class.forName is attempted for them.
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

    /**
     * Resolves an entry to its Class and caches it in place. If the entry is still a String, the
     * decoded descriptor is loaded by name; otherwise the cached value is cast to Class.
     */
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
            // Any load failure becomes a RuntimeException carrying only the original's toString,
            // and the original stack trace is lost.
            throw new RuntimeException(e.toString());
        }
        type = (Class) ref;
        return type;
    }

    /**
     * Searches only the fields declared by this exact class, including private ones. A field
     * matches only on an equal name and the identical type object, so a subtype or a boxed
     * counterpart does not match.
     */
    private static Field findDeclaredField(Class owner, String name, Class type) {
        for (Field field : owner.getDeclaredFields()) {
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }

    /**
     * Tries the owner through linkField5 and then each direct interface through linkField6,
     * returning the first non-null result. Superinterfaces of those interfaces and superclasses
     * are not searched.
     */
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

    /**
     * The field descriptor has three parts split by char code 8: the owner as a base-36 class key,
     * the field name, and the type as a base-36 class key. The type runs to the end of the string
     * with no trailing separator.
     */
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
            // Each level tries the class itself through linkField7 and then its direct interfaces
            // through linkField8, then moves to the superclass. At the top of the chain,
            // linkClass3 supplies the next class to search.
            for (Class current = owner;;) {
                field = linkField7(current, name, type);
                if (field != null) {
                    // Caching the Field in the same slot that held the String means later calls
                    // skip all parsing and searching.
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

    /**
     * Builds an argument array for a reflective call to a method with no parameters.
     */
    private static Object[] emptyArgs() {
        return new Object[0];
    }

    /**
     * Boxes the three doubles into Double elements, in order. It has the same shape as
     * toArgsLinkType.
     */
    private static Object[] toArgs(double first, double second, double third) {
        return new Object[] {first, second, third};
    }

    /**
     * Wraps one value as the sole argument of a reflective call; a null value gives an array
     * holding a single null.
     */
    private static Object[] wrapArgs(Object value) {
        return new Object[] {value};
    }

    /**
     * Matches a declared method only, by name, by the identical return type and by exact parameter
     * types compared element by element. parameterTypes must hold at least count entries, or the
     * comparison runs past its end.
     */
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

    /**
     * Tries the owner and then each of its direct interfaces, returning the first match or null;
     * the owner's superclasses are left to the caller.
     */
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
            // The method descriptor is the owner, the name, then one type key per parameter and
            // finally the return type key. Each key, including the last, must be followed by a
            // char-code-8 separator, because each parse reads up to the next separator.
            int start = descriptor.indexOf(8);
            Class owner = linkClass4(Long.parseLong(descriptor.substring(0, start), 36));
            start++;
            int nameEnd = descriptor.indexOf(8, start);
            String name = descriptor.substring(start, nameEnd);
            int typeCount = -1;
            // Counts separators after the name. For owner, name, p1, p2 and ret, each followed by
            // a separator, the loop finds three and ends with typeCount 3, leaving 2 parameters.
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
                // Every parsed type passes through returnType, so after the loop returnType holds
                // the last one, the real return type. The earlier ones are also copied into
                // parameterTypes.
                returnType = linkClass5(Long.parseLong(descriptor.substring(position, end), 36));
                if (i < parameterCount) {
                    parameterTypes[i] = returnType;
                }
                position = end + 1;
            }
            Method method;
            // The first pass searches the class chain, trying each class itself through
            // linkMethod9. A class that has no superclass is replaced by linkClass6's result, and
            // the pass stops when that result is the class just searched.
            for (Class current = owner;;) {
                method = linkMethod9(current, name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    resolvedRefs[index] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searched = current;
                current = current.getSuperclass();
                if (current == null) {
                    current = linkClass6(118095494214427L);
                    if (current == searched) {
                        break;
                    }
                }
            }
            // The second pass runs only after no class matched. It walks the same chain again, but
            // this time tries each level's direct interfaces through linkMethod10.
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
            // The failure message lists the owner, the return type, the name and each parameter
            // type, so a missing member can be identified from the exception alone.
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

    /**
     * The decrypted description is split into an opcode, an owner class name, a member name and a
     * method descriptor. Opcodes 182 and 185 (invokevirtual and invokeinterface) use findVirtual;
     * 184 (invokestatic) uses findStatic; any other opcode is rejected.
     */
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
                    // Two more classes are loaded by decrypted name. One is built around the
                    // adapted handle and given that handle again through a named method, and the
                    // call site's target is then obtained from that object.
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
        // decryptString is called directly from bootstrap, and stack frame 1 is that caller.
        // Renaming the calling method changes callerHash and therefore every byte this method
        // returns.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        String callerName = new Throwable().getStackTrace()[1].getMethodName();
        int callerHash = callerName.hashCode();
        for (int index = 0; index < bytes.length; index++) {
            int mask = switch (index % 29) {
                case 0 -> 0x82;
                case 1 -> 0x9f;
                case 2 -> 0x83;
                case 3 -> 0x53;
                case 4 -> 0xdf;
                case 5 -> 0x74;
                case 6 -> 0xc1;
                case 7 -> 0x7d;
                case 8 -> 0x98;
                case 9 -> 0xc1;
                case 10 -> 0x5b;
                case 11 -> 0x83;
                case 12 -> 0x17;
                case 13 -> 0x85;
                case 14 -> 0xad;
                case 15 -> 0x90;
                case 16 -> 0xf8;
                case 17 -> 0xb1;
                case 18 -> 0x6b;
                case 19 -> 0x88;
                case 20 -> 0xf3;
                case 21 -> 0x8b;
                case 22 -> 0xc8;
                case 23 -> 0x24;
                case 24 -> 0x4e;
                case 25 -> 0xe5;
                case 26 -> 0x6f;
                case 27 -> 0x13;
                case 28 -> 0x8c;
                default -> throw new BootstrapMethodError();
            };
            int rotation = 29;
            // The round count is key % 3, and Java's remainder is never positive for a negative
            // key, so a negative key such as -1221107817 gets no rounds. A key of 2000521309
            // leaves remainder 1, which gives one round per byte.
            for (int round = 0; round < (key % 3); round++) {
                // The key is changed in place and the change carries over to the next byte. With
                // one round per byte, successive bytes therefore alternate between key and key XOR
                // callerHash.
                key ^= callerHash;
                // In round 0 both shifts are by a multiple of 32, which Java treats as 0, so the
                // rotation stays 29. The mask is then XORed with 28 and the rotation becomes 30.
                rotation = rotation >>> round | rotation << (32 - round);
                
                mask ^= rotation - 1;
                rotation++;
            }
            // Only the low 8 bits of mask ^ (rotation ^ key) reach each byte, because of the byte
            // cast.
            bytes[index] ^= (byte) (mask ^ (rotation ^ key));
        }
        // Uses the platform default charset, so output outside ASCII can differ between machines.
        return new String(bytes);
    }
        
    /**
     * rethrow lets any Throwable escape as if unchecked, because the cast to T is erased; callers
     * write throw rethrow(x) so the compiler sees the branch end. linkAll links cell 0 with a
     * no-argument void type and invokes it at once, and a stored LinkageError is thrown again on
     * every later call.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T { throw (T)x; }    private static void linkAll() { CallSiteCache link = CallSiteCache.cells.get(0); if (link == null) { try { link = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsVoidType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(0, null, thrown); } } try { ((CallSite)link.get()).getTarget().invokeExact(); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }

    /**
     * Cell 1 holds the handle that every other link helper passes to CallSiteCache.site. A
     * ReflectiveOperationException is converted by failure, so later calls throw a matching
     * LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache link = CallSiteCache.cells.get(1);
        if (link == null) {
            try {
                // The lookup must find a static method of AlertTask2 whose type is exactly
                // bootstrapType's, which is the signature bootstrap has.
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
        // The parameters mirror a bootstrap method's arguments: the lookup, a name, the call-site
        // type and one extra String.
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType noArgsVoidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 2. invokeExact requires the call to match fieldLinkType exactly, taking a long and
     * returning a Field. Changing the argument or the cast breaks the call with
     * WrongMethodTypeException.
     */
    private static Field linkField1(long key) { CallSiteCache link = CallSiteCache.cells.get(2); if (link == null) { try { link = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(2, null, thrown); } } try { return (Field)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static MethodType fieldLinkType() { Class<?>[] parameters = { long.class }; return MethodType.methodType(Field.class, parameters); }
    /**
     * Cell 3 takes one Object and returns Object[]. linkObjects2, linkObjects3 and linkObjects6
     * share this shape but each has its own cell.
     */
    private static Object[] linkObjects1(Object arg0) { CallSiteCache link = CallSiteCache.cells.get(3); if (link == null) { try { link = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(3, null, thrown); } } try { return (Object[])((CallSite)link.get()).getTarget().invokeExact(arg0); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static MethodType objectsLinkType() { Class<?>[] parameters = { Object.class }; return MethodType.methodType(Object[].class, parameters); }
    /**
     * Cell 4 takes two ints and returns a String. The two int literals passed in run reach the
     * linked target unchanged.
     */
    private static String linkString1(int arg0, int arg1) { CallSiteCache link = CallSiteCache.cells.get(4); if (link == null) { try { link = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(4, null, thrown); } } try { return (String)((CallSite)link.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static MethodType stringLinkType() { Class<?>[] parameters = { int.class, int.class }; return MethodType.methodType(String.class, parameters); }
    /**
     * Cell 5. The result is the Method that run then invokes reflectively; the helper does not
     * cache that Method itself, only the call site in its cell.
     */
    private static Method linkMethod1(long key) { CallSiteCache link = CallSiteCache.cells.get(5); if (link == null) { try { link = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(5, null, thrown); } } try { return (Method)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static MethodType methodLinkType() { Class<?>[] parameters = { long.class }; return MethodType.methodType(Method.class, parameters); }
    private static Object[] linkObjects2(Object arg0) { CallSiteCache link = CallSiteCache.cells.get(6); if (link == null) { try { link = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(6, null, thrown); } } try { return (Object[])((CallSite)link.get()).getTarget().invokeExact(arg0); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static String linkString2(int arg0, int arg1) { CallSiteCache link = CallSiteCache.cells.get(7); if (link == null) { try { link = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(7, null, thrown); } } try { return (String)((CallSite)link.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Method linkMethod2(long key) { CallSiteCache link = CallSiteCache.cells.get(8); if (link == null) { try { link = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(8, null, thrown); } } try { return (Method)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    /**
     * Cell 9, a second field link. It is separate from cell 2 even though the shape is the same,
     * so each call site is bootstrapped and fails independently.
     */
    private static Field linkField2(long key) { CallSiteCache link = CallSiteCache.cells.get(9); if (link == null) { try { link = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(9, null, thrown); } } try { return (Field)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Object[] linkObjects3(Object arg0) { CallSiteCache link = CallSiteCache.cells.get(10); if (link == null) { try { link = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(10, null, thrown); } } try { return (Object[])((CallSite)link.get()).getTarget().invokeExact(arg0); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Method linkMethod3(long key) { CallSiteCache link = CallSiteCache.cells.get(11); if (link == null) { try { link = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(11, null, thrown); } } try { return (Method)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    /**
     * Cell 12 takes three unboxed doubles. Passing an int or a Double here would not match
     * toArgsLinkType under invokeExact.
     */
    private static Object[] linkObjects4(double arg0, double arg1, double arg2) { CallSiteCache link = CallSiteCache.cells.get(12); if (link == null) { try { link = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", toArgsLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(12, null, thrown); } } try { return (Object[])((CallSite)link.get()).getTarget().invokeExact(arg0, arg1, arg2); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static MethodType toArgsLinkType() { Class<?>[] parameters = { double.class, double.class, double.class }; return MethodType.methodType(Object[].class, parameters); }
    private static Field linkField3(long key) { CallSiteCache link = CallSiteCache.cells.get(13); if (link == null) { try { link = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(13, null, thrown); } } try { return (Field)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Method linkMethod4(long key) { CallSiteCache link = CallSiteCache.cells.get(14); if (link == null) { try { link = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(14, null, thrown); } } try { return (Method)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    /**
     * Cells 15 and 16 take an Object and return NullPointerException, which run throws directly as
     * the exception to raise.
     */
    private static NullPointerException linkNullPointer1(Object arg0) { CallSiteCache link = CallSiteCache.cells.get(15); if (link == null) { try { link = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", nullPointerLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(15, null, thrown); } } try { return (NullPointerException)((CallSite)link.get()).getTarget().invokeExact(arg0); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static MethodType nullPointerLinkType() { Class<?>[] parameters = { Object.class }; return MethodType.methodType(NullPointerException.class, parameters); }
    private static NullPointerException linkNullPointer2(Object arg0) { CallSiteCache link = CallSiteCache.cells.get(16); if (link == null) { try { link = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", nullPointerLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(16, null, thrown); } } try { return (NullPointerException)((CallSite)link.get()).getTarget().invokeExact(arg0); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Field linkField4(long key) { CallSiteCache link = CallSiteCache.cells.get(17); if (link == null) { try { link = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(17, null, thrown); } } try { return (Field)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    /**
     * Cell 18 takes nothing and returns Object[]; noArgsObjectsType describes that shape.
     */
    private static Object[] linkObjects5() { CallSiteCache link = CallSiteCache.cells.get(18); if (link == null) { try { link = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsObjectsType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(18, null, thrown); } } try { return (Object[])((CallSite)link.get()).getTarget().invokeExact(); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static MethodType noArgsObjectsType() { Class<?>[] parameters = {}; return MethodType.methodType(Object[].class, parameters); }
    private static Method linkMethod5(long key) { CallSiteCache link = CallSiteCache.cells.get(19); if (link == null) { try { link = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(19, null, thrown); } } try { return (Method)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Object[] linkObjects6(Object arg0) { CallSiteCache link = CallSiteCache.cells.get(20); if (link == null) { try { link = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(20, null, thrown); } } try { return (Object[])((CallSite)link.get()).getTarget().invokeExact(arg0); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static String linkString3(int arg0, int arg1) { CallSiteCache link = CallSiteCache.cells.get(21); if (link == null) { try { link = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(21, null, thrown); } } try { return (String)((CallSite)link.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Method linkMethod6(long key) { CallSiteCache link = CallSiteCache.cells.get(22); if (link == null) { try { link = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(22, null, thrown); } } try { return (Method)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    /**
     * Cell 23 returns an int table index for resolveClass. The value must be below 17 to fit
     * resolvedRefs.
     */
    private static int linkInt1(long key) { CallSiteCache link = CallSiteCache.cells.get(23); if (link == null) { try { link = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(23, null, thrown); } } try { return (int)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static MethodType intLinkType() { Class<?>[] parameters = { long.class }; return MethodType.methodType(int.class, parameters); }
    /**
     * Cell 24 passes owner, name and type as Object. The arguments are typed Object so the call
     * matches fieldTripleLinkType under invokeExact.
     */
    private static Field linkField5(Object arg0, Object arg1, Object arg2) { CallSiteCache link = CallSiteCache.cells.get(24); if (link == null) { try { link = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldTripleLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(24, null, thrown); } } try { return (Field)((CallSite)link.get()).getTarget().invokeExact(arg0, arg1, arg2); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static MethodType fieldTripleLinkType() { Class<?>[] parameters = { Object.class, Object.class, Object.class }; return MethodType.methodType(Field.class, parameters); }
    private static Field linkField6(Object arg0, Object arg1, Object arg2) { CallSiteCache link = CallSiteCache.cells.get(25); if (link == null) { try { link = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldTripleLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(25, null, thrown); } } try { return (Field)((CallSite)link.get()).getTarget().invokeExact(arg0, arg1, arg2); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static int linkInt2(long key) { CallSiteCache link = CallSiteCache.cells.get(26); if (link == null) { try { link = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(26, null, thrown); } } try { return (int)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    /**
     * Cells 27 and 28 turn base-36 keys from a field descriptor into the owner class and the field
     * type.
     */
    private static Class linkClass1(long key) { CallSiteCache link = CallSiteCache.cells.get(27); if (link == null) { try { link = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(27, null, thrown); } } try { return (Class)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static MethodType classLinkType() { Class<?>[] parameters = { long.class }; return MethodType.methodType(Class.class, parameters); }
    private static Class linkClass2(long key) { CallSiteCache link = CallSiteCache.cells.get(28); if (link == null) { try { link = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(28, null, thrown); } } try { return (Class)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Field linkField7(Object arg0, Object arg1, Object arg2) { CallSiteCache link = CallSiteCache.cells.get(29); if (link == null) { try { link = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldTripleLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(29, null, thrown); } } try { return (Field)((CallSite)link.get()).getTarget().invokeExact(arg0, arg1, arg2); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Field linkField8(Object arg0, Object arg1, Object arg2) { CallSiteCache link = CallSiteCache.cells.get(30); if (link == null) { try { link = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldTripleLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(30, null, thrown); } } try { return (Field)((CallSite)link.get()).getTarget().invokeExact(arg0, arg1, arg2); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Class linkClass3(long key) { CallSiteCache link = CallSiteCache.cells.get(31); if (link == null) { try { link = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(31, null, thrown); } } try { return (Class)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    /**
     * Cell 32 takes five arguments, with the count as an int and the parameter types as a Class
     * array, matching methodQuintLinkType.
     */
    private static Method linkMethod7(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) { CallSiteCache link = CallSiteCache.cells.get(32); if (link == null) { try { link = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodQuintLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(32, null, thrown); } } try { return (Method)((CallSite)link.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static MethodType methodQuintLinkType() { Class<?>[] parameters = { Object.class, Object.class, Object.class, int.class, Class[].class }; return MethodType.methodType(Method.class, parameters); }
    private static Method linkMethod8(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) { CallSiteCache link = CallSiteCache.cells.get(33); if (link == null) { try { link = CallSiteCache.keep(33, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodQuintLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(33, null, thrown); } } try { return (Method)((CallSite)link.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static int linkInt3(long key) { CallSiteCache link = CallSiteCache.cells.get(34); if (link == null) { try { link = CallSiteCache.keep(34, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(34, null, thrown); } } try { return (int)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Class linkClass4(long key) { CallSiteCache link = CallSiteCache.cells.get(35); if (link == null) { try { link = CallSiteCache.keep(35, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(35, null, thrown); } } try { return (Class)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Class linkClass5(long key) { CallSiteCache link = CallSiteCache.cells.get(36); if (link == null) { try { link = CallSiteCache.keep(36, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(36, null, thrown); } } try { return (Class)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Method linkMethod9(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) { CallSiteCache link = CallSiteCache.cells.get(37); if (link == null) { try { link = CallSiteCache.keep(37, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodQuintLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(37, null, thrown); } } try { return (Method)((CallSite)link.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    /**
     * Cell 38 supplies the class searched once a chain has no superclass. resolveMethod compares
     * it with the class just searched to end its first pass.
     */
    private static Class linkClass6(long key) { CallSiteCache link = CallSiteCache.cells.get(38); if (link == null) { try { link = CallSiteCache.keep(38, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(38, null, thrown); } } try { return (Class)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Method linkMethod10(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) { CallSiteCache link = CallSiteCache.cells.get(39); if (link == null) { try { link = CallSiteCache.keep(39, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodQuintLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(39, null, thrown); } } try { return (Method)((CallSite)link.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static Class linkClass7(long key) { CallSiteCache link = CallSiteCache.cells.get(40); if (link == null) { try { link = CallSiteCache.keep(40, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classLinkType(), ""), null); } catch (LinkageError thrown) { link = CallSiteCache.keep(40, null, thrown); } } try { return (Class)((CallSite)link.get()).getTarget().invokeExact(key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
        /**
         * Holds one lazily built call site, handle or linkage failure per cell index. Storing the
         * error makes a failed link fail the same way on every later use without bootstrapping
         * again.
         */
        private static final class CallSiteCache {
        /**
         * Exactly 41 cells, indexed 0 to 40 by linkAll, bootstrapHandle and the link helpers; a
         * new helper needs a new index and a larger array.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(41);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int i, Object value, LinkageError error) {
            // compareAndSet keeps only the first value stored. When two threads race, the loser's
            // freshly built site is discarded and both return the stored one.
            cells.compareAndSet(i, null, new CallSiteCache(value, error));
            return cells.get(i);
        }

        Object get() {
            // A stored failure is rethrown as the same error object on every call, so its stack
            // trace comes from the first failed attempt.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                // arguments[2] is the MethodType the caller passed, so a bootstrap that returns a
                // call site of any other type is rejected before any invokeExact is attempted.
                if (!(((CallSite)made).getTarget().type().equals(arguments[2]))) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors pass through as they are. Any other throwable is wrapped in
                // BootstrapMethodError with the original kept as its cause.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap that takes at least two parameters and starts with a
                // Lookup. The returned value is passed through an identity handle of the class in
                // arguments[2], which casts it to that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is. Otherwise the later checks override the
            // default IncompatibleClassChangeError, so the most specific matching error wins.
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            // The cause is the underlying cause when there is one, otherwise the reflective
            // exception itself, so the original detail is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow. The link helpers use it so that a target's checked
         * exceptions reach their callers unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
