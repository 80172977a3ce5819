/*
 * Builds and delivers a violation alert for one player from run(), then runs the configured
 * violation command. The alert pieces, the message sender and the formatting methods are not
 * referenced directly. They come from three sources: a string table decoded in the static
 * initializer, per-slot text decoded lazily by decryptString and decodeName, and Class, Field and
 * Method objects resolved reflectively and cached in resolvedCache. Most helpers are reached
 * through private accessors. Each accessor links a CallSite once via bootstrap, keeps the result
 * or the linkage error in its own LinkageCell slot of a shared array, and then calls the site's
 * target with invokeExact. The static initializer calls initLinkage before it builds the string
 * table, so the site linked there fires once as the class initialises.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.entity.Player;

/**
 * Runnable that carries one detected violation: the player, the hack type, the command holder and
 * the task that created it. Each run sends one alert and then executes the command once. Instance
 * state is only the four final references; the decoded and resolved tables are static and shared
 * by every instance.
 */
class HackAlertTask implements Runnable {
    /**
     * Violation type whose toString() text sits between the prefix and the suffix of the alert.
     */
    final HackType hackType;
    /**
     * Supplies the command text that is formatted into the alert, and executes that command after
     * the alert has been sent.
     */
    final ViolationCommands checkManager;
    /**
     * Player for whom the command is formatted and against whom executeCommand runs.
     */
    final Player player;
    /**
     * Creating task; only its plugin field is read, once to find the AAC instance and once to
     * format the command.
     */
    final AacCheckTask2 context;
    /**
     * Output of the static initializer, one entry per slot (two slots). decryptString reads a slot
     * and transforms it a second time before caching the result in decodedStrings.
     */
    private static final String[] encodedStrings;
    /**
     * Lazy per-slot cache filled by decryptString, where null means not yet decoded. It has the
     * same length as encodedStrings, so only slots 0 and 1 exist.
     */
    private static final String[] decodedStrings;
    /**
     * Seven slots that start as encoded String entries set by initNames. resolveClass,
     * resolveField or resolveMethod replace a slot with the resolved Class, Field or Method once
     * it succeeds. The instanceof String check in those methods is what separates an unresolved
     * slot from a resolved one.
     */
    private static Object[] resolvedCache;
    /**
     * Decoded text per slot, produced by decodeName from the String held in resolvedCache. A
     * non-null entry short-circuits any later decode of the same slot, whatever key bits the later
     * id carries.
     */
    private static String[] decodedNames;

    static {
        // Runs first, so the site linked for initialisation fires before the string table is
        // built. A throwable escaping here aborts class initialisation, and every later use of the
        // class then fails with NoClassDefFoundError.
        initLinkage();
        String src = "";
        // Room for exactly two decoded chunks; a third chunk in the packed text would overflow
        // this array when it is stored.
        String[] out = new String[2];
        int idx = 0;
        int len = src.length();
        // Starts at -1 because the loop increments before reading. The first chunk therefore
        // begins at 0, while each later chunk skips its one-character length prefix.
        int off = -1;
        // Length of the first chunk, which carries no prefix; later lengths are read from the
        // packed text as character codes.
        char ch = 22;
        while (true) {
            off++;
            char[] chars = src.substring(off, off + ch).toCharArray();
            // Fixed key that is combined with a position-dependent mask below. For position 0 the
            // effective XOR value is 187 ^ 157 = 38; for position 1 it is 187 ^ 29 = 166.
            int key = 187;
            int i = 0;
            // the first character is always decoded, the rest while the chunk lasts
            do {
                char base1 = chars[i];
                int mask;
                // The mask cycle repeats every seven characters, so positions 0, 7 and 14 share
                // 157, and positions 6, 13 and 20 fall to the default 113.
                switch (i % 7) {
                    case 0: {
                        mask = 157;
                        break;
                    }
                    case 1: {
                        mask = 29;
                        break;
                    }
                    case 2: {
                        mask = 9;
                        break;
                    }
                    case 3: {
                        mask = 102;
                        break;
                    }
                    case 4: {
                        mask = 130;
                        break;
                    }
                    case 5: {
                        mask = 163;
                        break;
                    }
                    default: {
                        mask = 113;
                    }
                }
                int rot = key;
                // XOR is its own inverse, so the same key and mask pair that packed a character
                // restores it. The char cast keeps the low 16 bits.
                chars[i] = (char)(base1 ^ (rot ^ mask));
                i++;
            } while (i < chars.length);
            // Interned so that equal decoded strings share one instance.
            String str = new String(chars).intern();
            out[idx++] = str;
            // each following chunk is preceded by its length
            off += ch;
            // Stops once the offset reaches the end of the packed text. For example, if a
            // 22-character first chunk is followed by a length character of value 5, the second
            // chunk spans offsets 23 to 27 and the next check uses offset 28.
            if (off < len) {
                ch = src.charAt(off);
                continue;
            }
            break;
        }
        // Assigned only after the whole table decodes, so any exception in the loop leaves the
        // class uninitialised rather than half-filled.
        encodedStrings = out;
        // Empty cache of the same size; decryptString fills it on demand.
        decodedStrings = new String[2];
    }

    /**
     * Stores the references without checks. run() dereferences context, hackType and checkManager,
     * so a null among them only surfaces when the task runs, as a NullPointerException passed out
     * through rethrow.
     */
    HackAlertTask(AacCheckTask2 context, HackType hackType, ViolationCommands checkManager, Player player) {
        this.context = context;
        this.hackType = hackType;
        this.checkManager = checkManager;
        this.player = player;
    }

    /**
     * Builds the alert as prefix + hack type + suffix + formatted command, sends it through the
     * MessageSender held by the AAC instance, and only then executes the violation command. Every
     * throwable, including checked reflection exceptions, leaves unchanged through rethrow. A
     * failure at any step before the send therefore means neither the alert nor the command
     * happens, and a failing send skips the command.
     */
    @Override
    public void run() {
        try {
            // Plugin instance looked up from the creating task's plugin; the alert sender is held
            // in one of its fields.
            AAC aac = AacUtil.getInstance(this.context.plugin);
            // The Field comes from a cached call site keyed by the id and is read on the AAC
            // instance, and its value is cast to MessageSender. A Field declared on an unrelated
            // class makes get throw IllegalArgumentException.
            MessageSender messageSender = (MessageSender)HackAlertTask.resolveFieldLink(382609346781175L).get(aac);
            StringBuilder builder = new StringBuilder();
            // Turns a decoded table entry into the argument array for the reflective call below;
            // the id -6125 and the key -20766 choose which entry.
            Object[] prefixArgs = HackAlertTask.unpackArgsLink1(HackAlertTask.decryptLink1(-6125, -20766));
            // Uses the same id as the suffix lookup, so both paths reach the same Method, but each
            // caches it through its own call-site cell.
            Method prefixMethod = HackAlertTask.resolveMethodLink1(452721334926931L);
            String prefix;
            try {
                // Invoked with a null receiver, so the resolved Method has to be static; its
                // result is cast to String.
                prefix = (String) prefixMethod.invoke(null, prefixArgs);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper, so callers see the exception the target method
                // threw rather than InvocationTargetException.
                throw e.getTargetException();
            }
            // append returns the same builder, so message and builder are one object; the hack
            // type's toString() text follows the prefix directly.
            StringBuilder message = builder.append(prefix).append(this.hackType.toString());
            // Same steps as the prefix with the next id and key pair (-6126, 9404), giving the
            // text placed between the hack type and the command.
            Object[] suffixArgs = HackAlertTask.unpackArgsLink2(HackAlertTask.decryptLink2(-6126, 9404));
            Method suffixMethod = HackAlertTask.resolveMethodLink2(452721334926931L);
            String suffix;
            try {
                suffix = (String) suffixMethod.invoke(null, suffixArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The command is formatted for this player before the send, so the alert shows the
            // configured command as formatAndSend sees it, followed by the actual send.
            messageSender.send(message.append(suffix).append(AacUtil.formatCommand(this.context.plugin, this.checkManager.getCommand(), this.player)).toString());
            // Reached only after send returns normally.
            this.checkManager.executeCommand(this.player, this.hackType);
        } catch (Throwable thrown) {
            // rethrow never returns; the throw keyword only satisfies the compiler's flow
            // analysis, and the original throwable propagates out of run() unwrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the plain text for a table slot, decoding it on first use and caching it in
     * decodedStrings. The slot is the low 16 bits of id XOR 0xFFFFE812: -6126 is 0xFFFFE812 and
     * gives slot 0, while -6125 is 0xFFFFE813 and gives slot 1. The key supplies two byte-wide
     * starting keys, one for even positions and one for odd positions.
     */
    private static String decryptString(int id, int key) {
        int i;
        int slot = (id ^ 0xFFFFE812) & 0xFFFF;
        // A cached slot ignores the key argument, so the key of the first call decides the text
        // for every later call on that slot.
        if (HackAlertTask.decodedStrings[slot] == null) {
            char[] chars = HackAlertTask.encodedStrings[slot].toCharArray();
            // The low byte of the first character picks a value from this 256-entry table, and
            // that value is subtracted from both starting keys. chars[0] is read unconditionally,
            // so an empty entry would throw ArrayIndexOutOfBoundsException here.
            switch (chars[0] & 255) {
                case 0: {
                    i = 22;
                    break;
                }
                case 1: {
                    i = 246;
                    break;
                }
                case 2: {
                    i = 139;
                    break;
                }
                case 3: {
                    i = 128;
                    break;
                }
                case 4: {
                    i = 92;
                    break;
                }
                case 5: {
                    i = 226;
                    break;
                }
                case 6: {
                    i = 118;
                    break;
                }
                case 7: {
                    i = 243;
                    break;
                }
                case 8: {
                    i = 144;
                    break;
                }
                case 9: {
                    i = 43;
                    break;
                }
                case 10: {
                    i = 33;
                    break;
                }
                case 11: {
                    i = 122;
                    break;
                }
                case 12: {
                    i = 87;
                    break;
                }
                case 13: {
                    i = 232;
                    break;
                }
                case 14: {
                    i = 165;
                    break;
                }
                case 15: {
                    i = 156;
                    break;
                }
                case 16: {
                    i = 25;
                    break;
                }
                case 17: {
                    i = 67;
                    break;
                }
                case 18: {
                    i = 206;
                    break;
                }
                case 19: {
                    i = 212;
                    break;
                }
                case 20: {
                    i = 169;
                    break;
                }
                case 21: {
                    i = 229;
                    break;
                }
                case 22: {
                    i = 27;
                    break;
                }
                case 23: {
                    i = 111;
                    break;
                }
                case 24: {
                    i = 182;
                    break;
                }
                case 25: {
                    i = 45;
                    break;
                }
                case 26: {
                    i = 60;
                    break;
                }
                case 27: {
                    i = 30;
                    break;
                }
                case 28: {
                    i = 35;
                    break;
                }
                case 29: {
                    i = 107;
                    break;
                }
                case 30: {
                    i = 54;
                    break;
                }
                case 31: {
                    i = 50;
                    break;
                }
                case 32: {
                    i = 177;
                    break;
                }
                case 33: {
                    i = 174;
                    break;
                }
                case 34: {
                    i = 137;
                    break;
                }
                case 35: {
                    i = 244;
                    break;
                }
                case 36: {
                    i = 89;
                    break;
                }
                case 37: {
                    i = 110;
                    break;
                }
                case 38: {
                    i = 222;
                    break;
                }
                case 39: {
                    i = 255;
                    break;
                }
                case 40: {
                    i = 55;
                    break;
                }
                case 41: {
                    i = 220;
                    break;
                }
                case 42: {
                    i = 219;
                    break;
                }
                case 43: {
                    i = 145;
                    break;
                }
                case 44: {
                    i = 72;
                    break;
                }
                case 45: {
                    i = 36;
                    break;
                }
                case 46: {
                    i = 21;
                    break;
                }
                case 47: {
                    i = 202;
                    break;
                }
                case 48: {
                    i = 209;
                    break;
                }
                case 49: {
                    i = 97;
                    break;
                }
                case 50: {
                    i = 148;
                    break;
                }
                case 51: {
                    i = 131;
                    break;
                }
                case 52: {
                    i = 68;
                    break;
                }
                case 53: {
                    i = 115;
                    break;
                }
                case 54: {
                    i = 71;
                    break;
                }
                case 55: {
                    i = 168;
                    break;
                }
                case 56: {
                    i = 121;
                    break;
                }
                case 57: {
                    i = 19;
                    break;
                }
                case 58: {
                    i = 196;
                    break;
                }
                case 59: {
                    i = 150;
                    break;
                }
                case 60: {
                    i = 62;
                    break;
                }
                case 61: {
                    i = 225;
                    break;
                }
                case 62: {
                    i = 215;
                    break;
                }
                case 63: {
                    i = 58;
                    break;
                }
                case 64: {
                    i = 100;
                    break;
                }
                case 65: {
                    i = 203;
                    break;
                }
                case 66: {
                    i = 117;
                    break;
                }
                case 67: {
                    i = 42;
                    break;
                }
                case 68: {
                    i = 2;
                    break;
                }
                case 69: {
                    i = 211;
                    break;
                }
                case 70: {
                    i = 109;
                    break;
                }
                case 71: {
                    i = 9;
                    break;
                }
                case 72: {
                    i = 221;
                    break;
                }
                case 73: {
                    i = 161;
                    break;
                }
                case 74: {
                    i = 75;
                    break;
                }
                case 75: {
                    i = 10;
                    break;
                }
                case 76: {
                    i = 167;
                    break;
                }
                case 77: {
                    i = 105;
                    break;
                }
                case 78: {
                    i = 183;
                    break;
                }
                case 79: {
                    i = 176;
                    break;
                }
                case 80: {
                    i = 51;
                    break;
                }
                case 81: {
                    i = 184;
                    break;
                }
                case 82: {
                    i = 241;
                    break;
                }
                case 83: {
                    i = 83;
                    break;
                }
                case 84: {
                    i = 216;
                    break;
                }
                case 85: {
                    i = 192;
                    break;
                }
                case 86: {
                    i = 7;
                    break;
                }
                case 87: {
                    i = 214;
                    break;
                }
                case 88: {
                    i = 151;
                    break;
                }
                case 89: {
                    i = 158;
                    break;
                }
                case 90: {
                    i = 239;
                    break;
                }
                case 91: {
                    i = 63;
                    break;
                }
                case 92: {
                    i = 85;
                    break;
                }
                case 93: {
                    i = 61;
                    break;
                }
                case 94: {
                    i = 133;
                    break;
                }
                case 95: {
                    i = 138;
                    break;
                }
                case 96: {
                    i = 104;
                    break;
                }
                case 97: {
                    i = 238;
                    break;
                }
                case 98: {
                    i = 160;
                    break;
                }
                case 99: {
                    i = 101;
                    break;
                }
                case 100: {
                    i = 132;
                    break;
                }
                case 101: {
                    i = 251;
                    break;
                }
                case 102: {
                    i = 95;
                    break;
                }
                case 103: {
                    i = 126;
                    break;
                }
                case 104: {
                    i = 154;
                    break;
                }
                case 105: {
                    i = 153;
                    break;
                }
                case 106: {
                    i = 200;
                    break;
                }
                case 107: {
                    i = 188;
                    break;
                }
                case 108: {
                    i = 213;
                    break;
                }
                case 109: {
                    i = 194;
                    break;
                }
                case 110: {
                    i = 198;
                    break;
                }
                case 111: {
                    i = 3;
                    break;
                }
                case 112: {
                    i = 123;
                    break;
                }
                case 113: {
                    i = 88;
                    break;
                }
                case 114: {
                    i = 247;
                    break;
                }
                case 115: {
                    i = 57;
                    break;
                }
                case 116: {
                    i = 81;
                    break;
                }
                case 117: {
                    i = 234;
                    break;
                }
                case 118: {
                    i = 208;
                    break;
                }
                case 119: {
                    i = 99;
                    break;
                }
                case 120: {
                    i = 113;
                    break;
                }
                case 121: {
                    i = 65;
                    break;
                }
                case 122: {
                    i = 249;
                    break;
                }
                case 123: {
                    i = 40;
                    break;
                }
                case 124: {
                    i = 29;
                    break;
                }
                case 125: {
                    i = 13;
                    break;
                }
                case 126: {
                    i = 79;
                    break;
                }
                case 127: {
                    i = 47;
                    break;
                }
                case 128: {
                    i = 193;
                    break;
                }
                case 129: {
                    i = 253;
                    break;
                }
                case 130: {
                    i = 53;
                    break;
                }
                case 131: {
                    i = 227;
                    break;
                }
                case 132: {
                    i = 231;
                    break;
                }
                case 133: {
                    i = 189;
                    break;
                }
                case 134: {
                    i = 52;
                    break;
                }
                case 135: {
                    i = 49;
                    break;
                }
                case 136: {
                    i = 170;
                    break;
                }
                case 137: {
                    i = 8;
                    break;
                }
                case 138: {
                    i = 190;
                    break;
                }
                case 139: {
                    i = 78;
                    break;
                }
                case 140: {
                    i = 94;
                    break;
                }
                case 141: {
                    i = 17;
                    break;
                }
                case 142: {
                    i = 152;
                    break;
                }
                case 143: {
                    i = 125;
                    break;
                }
                case 144: {
                    i = 4;
                    break;
                }
                case 145: {
                    i = 16;
                    break;
                }
                case 146: {
                    i = 14;
                    break;
                }
                case 147: {
                    i = 175;
                    break;
                }
                case 148: {
                    i = 240;
                    break;
                }
                case 149: {
                    i = 98;
                    break;
                }
                case 150: {
                    i = 1;
                    break;
                }
                case 151: {
                    i = 74;
                    break;
                }
                case 152: {
                    i = 166;
                    break;
                }
                case 153: {
                    i = 218;
                    break;
                }
                case 154: {
                    i = 114;
                    break;
                }
                case 155: {
                    i = 112;
                    break;
                }
                case 156: {
                    i = 44;
                    break;
                }
                case 157: {
                    i = 179;
                    break;
                }
                case 158: {
                    i = 15;
                    break;
                }
                case 159: {
                    i = 120;
                    break;
                }
                case 160: {
                    i = 224;
                    break;
                }
                case 161: {
                    i = 23;
                    break;
                }
                case 162: {
                    i = 205;
                    break;
                }
                case 163: {
                    i = 91;
                    break;
                }
                case 164: {
                    i = 28;
                    break;
                }
                case 165: {
                    i = 46;
                    break;
                }
                case 166: {
                    i = 5;
                    break;
                }
                case 167: {
                    i = 201;
                    break;
                }
                case 168: {
                    i = 11;
                    break;
                }
                case 169: {
                    i = 24;
                    break;
                }
                case 170: {
                    i = 223;
                    break;
                }
                case 171: {
                    i = 66;
                    break;
                }
                case 172: {
                    i = 86;
                    break;
                }
                case 173: {
                    i = 102;
                    break;
                }
                case 174: {
                    i = 84;
                    break;
                }
                case 175: {
                    i = 73;
                    break;
                }
                case 176: {
                    i = 103;
                    break;
                }
                case 177: {
                    i = 228;
                    break;
                }
                case 178: {
                    i = 119;
                    break;
                }
                case 179: {
                    i = 245;
                    break;
                }
                case 180: {
                    i = 129;
                    break;
                }
                case 181: {
                    i = 191;
                    break;
                }
                case 182: {
                    i = 242;
                    break;
                }
                case 183: {
                    i = 143;
                    break;
                }
                case 184: {
                    i = 186;
                    break;
                }
                case 185: {
                    i = 48;
                    break;
                }
                case 186: {
                    i = 69;
                    break;
                }
                case 187: {
                    i = 142;
                    break;
                }
                case 188: {
                    i = 12;
                    break;
                }
                case 189: {
                    i = 140;
                    break;
                }
                case 190: {
                    i = 141;
                    break;
                }
                case 191: {
                    i = 26;
                    break;
                }
                case 192: {
                    i = 163;
                    break;
                }
                case 193: {
                    i = 106;
                    break;
                }
                case 194: {
                    i = 77;
                    break;
                }
                case 195: {
                    i = 96;
                    break;
                }
                case 196: {
                    i = 178;
                    break;
                }
                case 197: {
                    i = 252;
                    break;
                }
                case 198: {
                    i = 127;
                    break;
                }
                case 199: {
                    i = 181;
                    break;
                }
                case 200: {
                    i = 171;
                    break;
                }
                case 201: {
                    i = 180;
                    break;
                }
                case 202: {
                    i = 135;
                    break;
                }
                case 203: {
                    i = 248;
                    break;
                }
                case 204: {
                    i = 235;
                    break;
                }
                case 205: {
                    i = 162;
                    break;
                }
                case 206: {
                    i = 185;
                    break;
                }
                case 207: {
                    i = 20;
                    break;
                }
                case 208: {
                    i = 80;
                    break;
                }
                case 209: {
                    i = 149;
                    break;
                }
                case 210: {
                    i = 250;
                    break;
                }
                case 211: {
                    i = 210;
                    break;
                }
                case 212: {
                    i = 0;
                    break;
                }
                case 213: {
                    i = 187;
                    break;
                }
                case 214: {
                    i = 76;
                    break;
                }
                case 215: {
                    i = 157;
                    break;
                }
                case 216: {
                    i = 173;
                    break;
                }
                case 217: {
                    i = 37;
                    break;
                }
                case 218: {
                    i = 236;
                    break;
                }
                case 219: {
                    i = 207;
                    break;
                }
                case 220: {
                    i = 204;
                    break;
                }
                case 221: {
                    i = 59;
                    break;
                }
                case 222: {
                    i = 147;
                    break;
                }
                case 223: {
                    i = 64;
                    break;
                }
                case 224: {
                    i = 90;
                    break;
                }
                case 225: {
                    i = 237;
                    break;
                }
                case 226: {
                    i = 39;
                    break;
                }
                case 227: {
                    i = 134;
                    break;
                }
                case 228: {
                    i = 172;
                    break;
                }
                case 229: {
                    i = 93;
                    break;
                }
                case 230: {
                    i = 6;
                    break;
                }
                case 231: {
                    i = 56;
                    break;
                }
                case 232: {
                    i = 31;
                    break;
                }
                case 233: {
                    i = 197;
                    break;
                }
                case 234: {
                    i = 136;
                    break;
                }
                case 235: {
                    i = 159;
                    break;
                }
                case 236: {
                    i = 70;
                    break;
                }
                case 237: {
                    i = 38;
                    break;
                }
                case 238: {
                    i = 108;
                    break;
                }
                case 239: {
                    i = 217;
                    break;
                }
                case 240: {
                    i = 199;
                    break;
                }
                case 241: {
                    i = 155;
                    break;
                }
                case 242: {
                    i = 41;
                    break;
                }
                case 243: {
                    i = 130;
                    break;
                }
                case 244: {
                    i = 164;
                    break;
                }
                case 245: {
                    i = 254;
                    break;
                }
                case 246: {
                    i = 116;
                    break;
                }
                case 247: {
                    i = 32;
                    break;
                }
                case 248: {
                    i = 230;
                    break;
                }
                case 249: {
                    i = 195;
                    break;
                }
                case 250: {
                    i = 124;
                    break;
                }
                case 251: {
                    i = 82;
                    break;
                }
                case 252: {
                    i = 233;
                    break;
                }
                case 253: {
                    i = 146;
                    break;
                }
                case 254: {
                    i = 34;
                    break;
                }
                default: {
                    i = 18;
                }
            }
            // Subtraction modulo 256. With key -20766 (0xFFFFAEE2) the low byte is 226, so if the
            // first character selects 22, the even key starts at 204.
            int evenKey = (key & 255) - i;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // Second byte of the key; for -20766 it is 0xAE = 174, so with the same table value 22
            // the odd key starts at 152. Bits above 16 never matter.
            int oddKey = ((key & 0xFFFF) >>> 8) - i;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // even and odd positions use separate rolling keys fed by the decoded characters
            for (int n = 0; n < chars.length; n++) {
                char current = chars[n];
                if (n % 2 == 0) {
                    chars[n] = (char)(current ^ evenKey);
                    // Rotates the 8-bit key right by 3 and mixes in the character just decoded.
                    // Each position therefore depends on every earlier decoded character of the
                    // same parity, and decoding must run strictly left to right. Only the low byte
                    // of each character changes, since the key stays below 256.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[n]) & 255;
                } else {
                    chars[n] = (char)(current ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[n]) & 255;
                }
            }
            // The selector character is decoded like the others and stays part of the cached text.
            HackAlertTask.decodedStrings[slot] = new String(chars).intern();
        }
        return HackAlertTask.decodedStrings[slot];
    }

    /**
     * Decodes the name stored for a resolvedCache slot and returns the slot index. The top 18 bits
     * of id (id >>> 46) pick the slot, bits 42 to 47 pick an offset from a 64-entry table, and the
     * lowest 42 bits hold six 7-bit keys. For id = 3L << 46, the slot is 3, bits 42-47 give 48 so
     * the offset is 25, and each zero key field becomes 0 - 25 + 128 = 103.
     */
    private static int decodeName(long id) {
        int offset;
        int slot = (int)(id >>> 46);
        // An already decoded slot returns at once, so a second id for the same slot cannot change
        // its text.
        if (HackAlertTask.decodedNames[slot] != null) {
            return slot;
        }
        // The cast further down requires this entry to still be the encoded String; a slot already
        // holding a resolved object would throw ClassCastException there.
        Object encoded = HackAlertTask.resolvedCache[slot];
        // Six bits starting at bit 42; the top two of them overlap the lowest two bits of the slot
        // number.
        switch ((int)(id >>> 42) & 63) {
            case 0: {
                offset = 41;
                break;
            }
            case 1: {
                offset = 50;
                break;
            }
            case 2: {
                offset = 31;
                break;
            }
            case 3: {
                offset = 59;
                break;
            }
            case 4: {
                offset = 20;
                break;
            }
            case 5: {
                offset = 23;
                break;
            }
            case 6: {
                offset = 8;
                break;
            }
            case 7: {
                offset = 13;
                break;
            }
            case 8: {
                offset = 19;
                break;
            }
            case 9: {
                offset = 45;
                break;
            }
            case 10: {
                offset = 22;
                break;
            }
            case 11: {
                offset = 55;
                break;
            }
            case 12: {
                offset = 39;
                break;
            }
            case 13: {
                offset = 44;
                break;
            }
            case 14: {
                offset = 36;
                break;
            }
            case 15: {
                offset = 63;
                break;
            }
            case 16: {
                offset = 40;
                break;
            }
            case 17: {
                offset = 14;
                break;
            }
            case 18: {
                offset = 18;
                break;
            }
            case 19: {
                offset = 61;
                break;
            }
            case 20: {
                offset = 16;
                break;
            }
            case 21: {
                offset = 46;
                break;
            }
            case 22: {
                offset = 60;
                break;
            }
            case 23: {
                offset = 28;
                break;
            }
            case 24: {
                offset = 53;
                break;
            }
            case 25: {
                offset = 21;
                break;
            }
            case 26: {
                offset = 49;
                break;
            }
            case 27: {
                offset = 37;
                break;
            }
            case 28: {
                offset = 34;
                break;
            }
            case 29: {
                offset = 12;
                break;
            }
            case 30: {
                offset = 47;
                break;
            }
            case 31: {
                offset = 15;
                break;
            }
            case 32: {
                offset = 62;
                break;
            }
            case 33: {
                offset = 3;
                break;
            }
            case 34: {
                offset = 0;
                break;
            }
            case 35: {
                offset = 6;
                break;
            }
            case 36: {
                offset = 32;
                break;
            }
            case 37: {
                offset = 10;
                break;
            }
            case 38: {
                offset = 54;
                break;
            }
            case 39: {
                offset = 7;
                break;
            }
            case 40: {
                offset = 4;
                break;
            }
            case 41: {
                offset = 26;
                break;
            }
            case 42: {
                offset = 1;
                break;
            }
            case 43: {
                offset = 42;
                break;
            }
            case 44: {
                offset = 56;
                break;
            }
            case 45: {
                offset = 11;
                break;
            }
            case 46: {
                offset = 5;
                break;
            }
            case 47: {
                offset = 48;
                break;
            }
            case 48: {
                offset = 25;
                break;
            }
            case 49: {
                offset = 51;
                break;
            }
            case 50: {
                offset = 38;
                break;
            }
            case 51: {
                offset = 24;
                break;
            }
            case 52: {
                offset = 35;
                break;
            }
            case 53: {
                offset = 43;
                break;
            }
            case 54: {
                offset = 29;
                break;
            }
            case 55: {
                offset = 27;
                break;
            }
            case 56: {
                offset = 9;
                break;
            }
            case 57: {
                offset = 57;
                break;
            }
            case 58: {
                offset = 58;
                break;
            }
            case 59: {
                offset = 17;
                break;
            }
            case 60: {
                offset = 52;
                break;
            }
            case 61: {
                offset = 2;
                break;
            }
            case 62: {
                offset = 30;
                break;
            }
            default: {
                offset = 33;
            }
        }
        int shift = offset;
        String encodedName = (String)encoded;
        int[] keys = new int[6];
        for (int n = 0; n < keys.length; n++) {
            // Key n is read from bits 7*(5-n) upward, so key 0 comes from bits 35-41 and key 5
            // from bits 0-6. Each is reduced by the offset modulo 128.
            int value = (int)(id >>> 7 * (5 - n) & 127L) - shift;
            if (value < 0) {
                value += 128;
            }
            keys[n] = value;
        }
        char[] chars = encodedName.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int value = keys[n % keys.length];
            // A zero key ends decoding and leaves the remaining characters as stored; this happens
            // whenever a 7-bit field equals the offset.
            if (value == 0) break;
            // Keys repeat every six characters, so character 6 reuses key 0.
            chars[n] = (char)(chars[n] ^ value);
        }
        // Stored without interning, unlike the string-table results.
        HackAlertTask.decodedNames[slot] = new String(chars);
        return slot;
    }

    /**
     * Allocates the seven-slot name and resolution tables and seeds every resolution slot with an
     * encoded String, which marks it unresolved. This must run before decodeName or any resolver
     * touches a slot; otherwise they fail with NullPointerException on the unallocated arrays.
     */
    private static void initNames() {
        HackAlertTask.decodedNames = new String[7];
        HackAlertTask.resolvedCache = new Object[7];
        HackAlertTask.resolvedCache[0] = "";
        HackAlertTask.resolvedCache[1] = "";
        HackAlertTask.resolvedCache[2] = "";
        HackAlertTask.resolvedCache[3] = "";
        HackAlertTask.resolvedCache[4] = "";
        HackAlertTask.resolvedCache[5] = "";
        HackAlertTask.resolvedCache[6] = "";
    }

    /**
     * Maps an id to a Class. On first use it loads the class by its decoded name, then caches the
     * Class object in the same slot. The slot index comes from a call site whose int(long) shape
     * matches decodeName.
     */
    private static Class resolveClass(long id) {
        int slot = HackAlertTask.decodeIndexLink1(id);
        Object cached = HackAlertTask.resolvedCache[slot];
        try {
            // Only an unresolved slot is loaded; a slot that already holds a Class skips straight
            // to the cast below.
            if (cached instanceof String) {
                // Class.forName(String) uses the defining loader of this class and initialises the
                // loaded class.
                Class resolved = Class.forName(HackAlertTask.decodedNames[slot]);
                HackAlertTask.resolvedCache[slot] = resolved;
                return resolved;
            }
        }
        catch (Exception exception) {
            // Keeps only the exception's toString text; the cause and its stack trace are dropped.
            throw new RuntimeException(exception.toString());
        }
        // Fails with ClassCastException if the slot holds a Field or Method instead of a Class.
        return (Class)cached;
    }

    /**
     * Linear search of the class's own declared fields for an exact name and an identical type
     * (compared with ==, not by assignability). It returns null when nothing matches; inherited
     * fields are not searched.
     */
    private static Field findDeclaredField(Class type, String name, Class fieldType) {
        Field field;
        Field[] fields = type.getDeclaredFields();
        int count = fields.length;
        int n = 0;
        while (n < count) {
            field = fields[n];
            if (field.getName().equals(name) && field.getType() == fieldType) {
                return field;
            }
            ++n;
        }
        return null;
    }

    /**
     * Tries the class itself, then each directly implemented interface in declaration order, and
     * returns the first match. Superinterfaces and superclasses are not visited, and null means no
     * match. Both lookups go through call sites of shape Field(Object,Object,Object), adapted at
     * link time to the target's parameter types.
     */
    private static Field findField(Class type, String name, Class fieldType) {
        Field field = HackAlertTask.fieldLink1(type, name, fieldType);
        if (field != null) {
            return field;
        }
        Class[] interfaces = type.getInterfaces();
        if (interfaces != null) {
            int n = 0;
            while (n < interfaces.length) {
                field = HackAlertTask.fieldLink2(interfaces[n], name, fieldType);
                if (field != null) {
                    return field;
                }
                ++n;
            }
        }
        return null;
    }

    /**
     * Resolves a field id to a Field and caches it. The decoded descriptor is the owner-class id,
     * the field name and the field-type id, separated by the character with code 8, with the class
     * ids written in base 36; for the text 1z, parseLong gives 71. The search checks each class
     * from the owner upward, together with that class's direct interfaces, before moving to the
     * superclass.
     */
    private static Field resolveField(long id) {
        int slot = HackAlertTask.decodeIndexLink2(id);
        Object cached = HackAlertTask.resolvedCache[slot];
        if (cached instanceof String) {
            String descriptor = HackAlertTask.decodedNames[slot];
            // indexOf(8) looks for the character with code 8, not the digit 8. A missing separator
            // yields -1, and substring then throws StringIndexOutOfBoundsException.
            int start = descriptor.indexOf(8);
            Class owner = HackAlertTask.classLink1(Long.parseLong(descriptor.substring(0, start), 36));
            // ++start steps past the first separator, so the name begins just after it.
            int end = descriptor.indexOf(8, ++start);
            String name = descriptor.substring(start, end);
            Class fieldType = HackAlertTask.classLink2(Long.parseLong(descriptor.substring(end + 1), 36));
            Class current = owner;
            while (true) {
                Field found;
                Class[] interfaces;
                if ((found = HackAlertTask.fieldLink3(current, name, fieldType)) != null) {
                    HackAlertTask.resolvedCache[slot] = found;
                    return found;
                }
                if ((interfaces = current.getInterfaces()) != null) {
                    int n = 0;
                    while (n < interfaces.length) {
                        Field inherited = HackAlertTask.fieldLink4(interfaces[n], name, fieldType);
                        if (inherited != null) {
                            HackAlertTask.resolvedCache[slot] = inherited;
                            return inherited;
                        }
                        ++n;
                    }
                }
                // The walk ends with an exception once it reaches the class whose name equals the
                // stop name compared here, after that class and its interfaces have been searched.
                if (current.getName().equals("")) {
                    StringBuffer stringBuffer = new StringBuffer();
                    // The message lists owner, field type and name, separated by single spaces,
                    // after the fixed prefix.
                    stringBuffer.append("").append(owner.getName()).append(' ').append(fieldType.getName()).append(' ').append(name);
                    throw new RuntimeException(stringBuffer.toString());
                }
                current = current.getSuperclass();
                // Reaching the top of a chain, for example from an interface whose superclass is
                // null, continues at the class resolved from a fixed id instead of stopping.
                if (current == null) {
                    current = HackAlertTask.classLink3(213731565763576L);
                }
            }
        }
        return (Field)cached;
    }

    /**
     * Packs a single argument into a one-element array, the same Object[](Object) shape used by
     * the argument-unpacking call sites.
     */
    private static Object[] wrap(Object argument) {
        Object[] arguments = new Object[]{argument};
        return arguments;
    }

    /**
     * Searches only the class's own declared methods for an exact name, return type and parameter
     * count, with identical parameter classes in order. The first match in getDeclaredMethods
     * order wins, and null means nothing matched.
     */
    private static Method findDeclaredMethod(Class type, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] declaredTypes = method.getParameterTypes();
                if (declaredTypes.length == parameterCount) {
                    int n = 0;
                    while (true) {
                        if (n >= parameterCount) {
                            return method;
                        }
                        // A single mismatched parameter abandons this candidate and moves on to
                        // the next method.
                        if (declaredTypes[n] != parameterTypes[n]) {
                            break;
                        }
                        ++n;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tries the class itself, then each directly implemented interface in order, returning the
     * first match or null. Deeper superinterfaces and superclasses are left to resolveMethod's
     * walk.
     */
    private static Method findMethod(Class type, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method method = HackAlertTask.methodLink1(type, name, returnType, parameterCount, parameterTypes);
        if (method != null) {
            return method;
        }
        Class[] interfaces = type.getInterfaces();
        if (interfaces != null) {
            int n = 0;
            while (n < interfaces.length) {
                method = HackAlertTask.methodLink2(interfaces[n], name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    return method;
                }
                ++n;
            }
        }
        return null;
    }

    /**
     * Resolves a method id to a Method and caches it. The decoded descriptor holds the owner id,
     * the name, then one base-36 type id per parameter with the return type last, each followed by
     * the separator of code 8. For owner b, name run and a single type c, typeCount is 1 and
     * parameterCount is 0. The return type id is then parseLong of c in base 36, which is 12.
     */
    private static Method resolveMethod(long id) {
        int slot = HackAlertTask.decodeIndexLink3(id);
        Object cached = HackAlertTask.resolvedCache[slot];
        if (cached instanceof String) {
            String descriptor = HackAlertTask.decodedNames[slot];
            int start = descriptor.indexOf(8);
            Class owner = HackAlertTask.classLink4(Long.parseLong(descriptor.substring(0, start), 36));
            int nameEnd = descriptor.indexOf(8, ++start);
            String name = descriptor.substring(start, nameEnd);
            int typeCount = -1;
            int position = nameEnd;
            // Counts the separators after the name. Each type id must be followed by one, so a
            // descriptor without the final separator loses its last type from the count.
            do {
                ++typeCount;
            } while ((position = descriptor.indexOf(8, ++position)) > -1);
            // the last listed type is the return type, the others are the parameters
            int parameterCount = typeCount - 1;
            Class[] parameterTypes = new Class[parameterCount];
            Class returnType = null;
            position = nameEnd + 1;
            int n = 0;
            while (n < typeCount) {
                int end = descriptor.indexOf(8, position);
                // Every parsed class passes through returnType, so after the loop it holds the
                // last one, which is the return type.
                returnType = HackAlertTask.classLink5(Long.parseLong(descriptor.substring(position, end), 36));
                if (n < parameterCount) {
                    parameterTypes[n] = returnType;
                }
                position = end + 1;
                ++n;
            }
            Class current = owner;
            // First pass: the declared methods of the owner and of each superclass, before any
            // interface. A class method therefore wins over an interface method with the same
            // signature.
            do {
                Method method;
                if ((method = HackAlertTask.methodLink3(current, name, returnType, parameterCount, parameterTypes)) != null) {
                    HackAlertTask.resolvedCache[slot] = method;
                    return method;
                }
                // Stops the class pass at the class whose name equals the stop name, after
                // searching it.
                if (current.getName().equals("")) break;
                Class searched = current;
                if ((current = current.getSuperclass()) != null) continue;
                current = HackAlertTask.classLink6(213731565763576L);
                // Ends the pass when the fallback class is the one just searched, so the walk
                // cannot revisit it forever.
                if (current == searched) break;
            } while (true);
            // Second pass: the direct interfaces of the owner and of each superclass, in that
            // order.
            current = owner;
            do {
                Class[] interfaces;
                Method method;
                if ((interfaces = current.getInterfaces()) != null) {
                    int m = 0;
                    while (m < interfaces.length) {
                        method = HackAlertTask.methodLink4(interfaces[m], name, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            HackAlertTask.resolvedCache[slot] = method;
                            return method;
                        }
                        ++m;
                    }
                }
                if (current.getName().equals("")) break;
                if ((current = current.getSuperclass()) != null) continue;
                current = HackAlertTask.classLink7(213731565763576L);
            } while (true);
            // Builds a message from owner, return type, name and the parameter class names in
            // parentheses, with the separator string appended between consecutive parameter names.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            int m = 0;
            while (m < parameterCount) {
                stringBuffer.append(parameterTypes[m].getName());
                if (++m < parameterCount) {
                    stringBuffer.append("");
                }
            }
            stringBuffer.append(')');
            throw new RuntimeException(stringBuffer.toString());
        }
        return (Method)cached;
    }

    /**
     * Links a call site from an encoded spec. After decoding and splitting, the four parts are a
     * bytecode opcode, an owner class name, a member name and a JVM method descriptor. The
     * matching static or virtual handle is adapted to the requested type mt and returned inside a
     * ConstantCallSite, so the binding never changes. Every failure, including a spec with fewer
     * than four parts, surfaces as a BootstrapMethodError without a cause.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String siteName, MethodType mt, String encoded) {
        try {
            String[] parts = decryptHexXor(encoded, -1969835378).split(decryptHexXor("", 669285281));
            // A non-numeric first part throws NumberFormatException, which the outer catch turns
            // into BootstrapMethodError.
            int opcode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String name = parts[2];
            String desc = parts[3];
            Object holder;
            try {
                ClassLoader cl = HackAlertTask.class.getClassLoader();
                // Both the owner and the types in the descriptor resolve through this class's
                // defining loader.
                Class<?> cls = Class.forName(owner);
                MethodType methodType = MethodType.fromMethodDescriptorString(desc, cl);
                MethodHandle target;
                switch (opcode) {
                    case 184: // invokestatic
                        target = lookup.findStatic(cls, name, methodType);
                        break;
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        target = lookup.findVirtual(cls, name, methodType);
                        break;
                    // Only static, virtual and interface calls are handled; any other opcode fails
                    // linkage.
                    default:
                        throw new BootstrapMethodError();
                }
                // asType inserts the casts and boxing needed to match mt; an impossible conversion
                // throws WrongMethodTypeException, which is caught below.
                MethodHandle adapted = target.asType(mt);
                // The adapted handle passes through an instance of a class named by decoded text.
                // That instance is built with the handle as its constructor argument and then
                // receives the handle again through a one-argument method.
                Class<?> holderClass = Class.forName(decryptHexXor("", -551046680));
                Class<?> argumentClass = Class.forName(decryptHexXor("", -2094539441));
                holder = holderClass.getConstructor(argumentClass).newInstance(adapted);
                holderClass.getMethod(decryptHexXor("", 653442039), argumentClass).invoke(holder, adapted);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            // The site gets the handle returned by the holder's no-argument getter, not the
            // adapted handle directly; linkSite still checks its type against the requested one.
            Method handleGetter = holder.getClass().getMethod(decryptHexXor("", 1061367225));
            return new ConstantCallSite((MethodHandle) handleGetter.invoke(holder));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Decodes a hex string to bytes and XORs each byte with a value built from three things: a
     * 23-entry table chosen by position, the hash of the caller's method name, and a running key.
     * The key can change while bytes are processed, so a byte's value depends on how many bytes
     * came before it.
     */
    private static String decryptHexXor(String hex, int key) {
        byte[] data = DatatypeConverter.parseHexBinary(hex);
        // the calling method's name is part of the key
        int seed = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < data.length; i++) {
            byte b;
            switch (i % 23) {
                case 0: b = (byte) 0xB7; break;
                case 1: b = (byte) 0xC6; break;
                case 2: b = (byte) 0xEE; break;
                case 3: b = (byte) 0x85; break;
                case 4: b = (byte) 0xA8; break;
                case 5: b = (byte) 0xAD; break;
                case 6: b = (byte) 0xE8; break;
                case 7: b = (byte) 0xB9; break;
                case 8: b = (byte) 0x20; break;
                case 9: b = (byte) 0xB5; break;
                case 10: b = (byte) 0x51; break;
                case 11: b = (byte) 0xA9; break;
                case 12: b = (byte) 0x40; break;
                case 13: b = (byte) 0x2D; break;
                case 14: b = (byte) 0x6C; break;
                case 15: b = (byte) 0x41; break;
                case 16: b = (byte) 0xE1; break;
                case 17: b = (byte) 0x3D; break;
                case 18: b = (byte) 0xFB; break;
                case 19: b = (byte) 0x1A; break;
                case 20: b = (byte) 0x9D; break;
                case 21: b = (byte) 0xAD; break;
                case 22: b = (byte) 0xFC; break;
                // Never reached for a non-negative index, since i % 23 always lies between 0 and
                // 22.
                default:
                    throw new BootstrapMethodError();
            }
            int z = 23;
            int j = 0;
            // key % 3 is re-evaluated after each key ^= seed, and a zero or negative remainder
            // skips the loop. For -1969835378 the remainder is not positive, so z stays 23, the
            // key stays fixed, and every byte is XORed with the low byte of b ^ (23 ^ key).
            while (j < key % 3) {
                key ^= seed;
                // With j = 0 this leaves z unchanged; with j = 1 it rotates z right by one bit
                // across all 32 bits.
                z = ((z >>> j) | (z << (-j)));
                b ^= z - 1;
                z++;
                j++;
            }
            // The byte cast keeps only the low 8 bits of the combined value.
            data[i] ^= (byte) (b ^ (z ^ key));
        }
        // The bytes become text in the platform default charset.
        return new String(data);
    }

    /**
     * Throws any throwable, checked or not, without wrapping. The cast to T is erased, so no
     * throws clause is needed. It is declared to return RuntimeException so callers can write
     * throw rethrow(...) and satisfy flow analysis; it never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links call site 0 on first use and invokes its no-argument void target. A LinkageError
     * during linking is stored in the cell, so every later call rethrows that same error instead
     * of retrying.
     */
    private static void initLinkage() {
        LinkageCell cell = (LinkageCell)LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                // The spec and name passed here reach bootstrap as its last and second arguments,
                // and initType() is the type the linked site must have.
                cell = LinkageCell.keep(0, LinkageCell.linkSite(HackAlertTask.bootstrapHandle(), MethodHandles.lookup(), "", HackAlertTask.initType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(0, null, error);
            }
        }
        try {
            ((CallSite)cell.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            // pass rethrows the throwable unchanged, checked or not.
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Returns the handle to the static bootstrap method of type Object(Lookup, String, MethodType,
     * String), looked up once and kept in cell 1, which every link accessor shares. A lookup
     * failure is turned into the matching LinkageError by failure and cached, so one bad lookup
     * makes every later link fail the same way.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = (LinkageCell)LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(HackAlertTask.class, "", HackAlertTask.bootstrapType()), null);
            } catch (ReflectiveOperationException operation) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(operation));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle)cell.get();
    }

    /**
     * Must match bootstrap's parameters and result exactly, because findStatic matches the full
     * method type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] p = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, p);
    }

    /**
     * void() type for the site linked in initLinkage.
     */
    private static MethodType initType() {
        Class<?>[] p = {};
        return MethodType.methodType(Void.TYPE, p);
    }

    /**
     * Each accessor of this kind owns a fixed cell index. It links its own call site on the first
     * call and afterwards calls the cached target with invokeExact. The cast together with the
     * long argument forms the exact call type Field(long), which must equal linkType2 or
     * invokeExact throws WrongMethodTypeException.
     */
    private static Field resolveFieldLink(long id) {
        LinkageCell cell = (LinkageCell)LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.linkSite(HackAlertTask.bootstrapHandle(), MethodHandles.lookup(), "", HackAlertTask.linkType2(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (Field)((CallSite)cell.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Field(long): the shape of field-by-id lookups.
     */
    private static MethodType linkType2() {
        Class<?>[] p = { Long.TYPE };
        return MethodType.methodType(Field.class, p);
    }

    /**
     * Cell 3. It takes decoded text as an Object and returns the argument array for a reflective
     * invoke; the Object[](Object) shape fits wrap's signature.
     */
    private static Object[] unpackArgsLink1(Object o) {
        LinkageCell cell = (LinkageCell)LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.linkSite(HackAlertTask.bootstrapHandle(), MethodHandles.lookup(), "", HackAlertTask.linkType3(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (Object[])((CallSite)cell.get()).getTarget().invokeExact(o);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Shared by both argument-unpacking accessors.
     */
    private static MethodType linkType3() {
        Class<?>[] p = { Object.class };
        return MethodType.methodType(Object[].class, p);
    }

    /**
     * Cell 4, called with an id and a key; the String(int,int) shape fits decryptString's
     * parameters and result.
     */
    private static String decryptLink1(int id, int key) {
        LinkageCell cell = (LinkageCell)LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.linkSite(HackAlertTask.bootstrapHandle(), MethodHandles.lookup(), "", HackAlertTask.linkType4(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * String(int,int), shared by both text accessors.
     */
    private static MethodType linkType4() {
        Class<?>[] p = { Integer.TYPE, Integer.TYPE };
        return MethodType.methodType(String.class, p);
    }

    /**
     * Cell 5, Method(long), used for the prefix lookup in run().
     */
    private static Method resolveMethodLink1(long id) {
        LinkageCell cell = (LinkageCell)LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.linkSite(HackAlertTask.bootstrapHandle(), MethodHandles.lookup(), "", HackAlertTask.linkType5(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (Method)((CallSite)cell.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Method(long), shared by both method-by-id accessors.
     */
    private static MethodType linkType5() {
        Class<?>[] p = { Long.TYPE };
        return MethodType.methodType(Method.class, p);
    }

    /**
     * Same shape as unpackArgsLink1 but its own cell 6, so the prefix and suffix paths link and
     * cache independently.
     */
    private static Object[] unpackArgsLink2(Object o) {
        LinkageCell cell = (LinkageCell)LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.linkSite(HackAlertTask.bootstrapHandle(), MethodHandles.lookup(), "", HackAlertTask.linkType3(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (Object[])((CallSite)cell.get()).getTarget().invokeExact(o);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 7, the suffix counterpart of decryptLink1.
     */
    private static String decryptLink2(int id, int key) {
        LinkageCell cell = (LinkageCell)LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(7, LinkageCell.linkSite(HackAlertTask.bootstrapHandle(), MethodHandles.lookup(), "", HackAlertTask.linkType4(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 8, the suffix counterpart of resolveMethodLink1, called with the same id.
     */
    private static Method resolveMethodLink2(long id) {
        LinkageCell cell = (LinkageCell)LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(8, LinkageCell.linkSite(HackAlertTask.bootstrapHandle(), MethodHandles.lookup(), "", HackAlertTask.linkType5(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(8, null, error);
            }
        }
        try {
            return (Method)((CallSite)cell.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 9; the int(long) shape fits decodeName, and the result is the slot index resolveClass
     * uses.
     */
    private static int decodeIndexLink1(long id) {
        LinkageCell cell = (LinkageCell)LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(9, LinkageCell.linkSite(HackAlertTask.bootstrapHandle(), MethodHandles.lookup(), "", HackAlertTask.linkType6(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(9, null, error);
            }
        }
        try {
            return (int)((CallSite)cell.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * int(long), shared by the three slot-index accessors.
     */
    private static MethodType linkType6() {
        Class<?>[] p = { Long.TYPE };
        return MethodType.methodType(Integer.TYPE, p);
    }

    /**
     * Cell 10. Its parameters are typed Object, so the call type is Field(Object,Object,Object),
     * matching linkType7; the target is adapted to this type during linking. It serves the
     * own-class step of findField.
     */
    private static Field fieldLink1(Object type, Object name, Object fieldType) {
        LinkageCell cell = (LinkageCell)LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(10, LinkageCell.linkSite(HackAlertTask.bootstrapHandle(), MethodHandles.lookup(), "", HackAlertTask.linkType7(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(10, null, error);
            }
        }
        try {
            return (Field)((CallSite)cell.get()).getTarget().invokeExact(type, name, fieldType);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Field(Object,Object,Object), shared by the four field-search accessors.
     */
    private static MethodType linkType7() {
        Class<?>[] p = { Object.class, Object.class, Object.class };
        return MethodType.methodType(Field.class, p);
    }

    /**
     * Cell 11, used for the interface step of findField.
     */
    private static Field fieldLink2(Object type, Object name, Object fieldType) {
        LinkageCell cell = (LinkageCell)LinkageCell.cells.get(11);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(11, LinkageCell.linkSite(HackAlertTask.bootstrapHandle(), MethodHandles.lookup(), "", HackAlertTask.linkType7(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(11, null, error);
            }
        }
        try {
            return (Field)((CallSite)cell.get()).getTarget().invokeExact(type, name, fieldType);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 12, giving the slot index for resolveField.
     */
    private static int decodeIndexLink2(long id) {
        LinkageCell cell = (LinkageCell)LinkageCell.cells.get(12);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(12, LinkageCell.linkSite(HackAlertTask.bootstrapHandle(), MethodHandles.lookup(), "", HackAlertTask.linkType6(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(12, null, error);
            }
        }
        try {
            return (int)((CallSite)cell.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 13, which maps the owner id in resolveField's descriptor to a Class.
     */
    private static Class classLink1(long id) {
        LinkageCell cell = (LinkageCell)LinkageCell.cells.get(13);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(13, LinkageCell.linkSite(HackAlertTask.bootstrapHandle(), MethodHandles.lookup(), "", HackAlertTask.linkType8(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(13, null, error);
            }
        }
        try {
            return (Class)((CallSite)cell.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Class(long), shared by the seven class-by-id accessors.
     */
    private static MethodType linkType8() {
        Class<?>[] p = { Long.TYPE };
        return MethodType.methodType(Class.class, p);
    }

    /**
     * Cell 14, which maps the field-type id in resolveField's descriptor to a Class.
     */
    private static Class classLink2(long id) {
        LinkageCell cell = (LinkageCell)LinkageCell.cells.get(14);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(14, LinkageCell.linkSite(HackAlertTask.bootstrapHandle(), MethodHandles.lookup(), "", HackAlertTask.linkType8(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(14, null, error);
            }
        }
        try {
            return (Class)((CallSite)cell.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 15, the own-class step of resolveField's walk.
     */
    private static Field fieldLink3(Object type, Object name, Object fieldType) {
        LinkageCell cell = (LinkageCell)LinkageCell.cells.get(15);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(15, LinkageCell.linkSite(HackAlertTask.bootstrapHandle(), MethodHandles.lookup(), "", HackAlertTask.linkType7(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(15, null, error);
            }
        }
        try {
            return (Field)((CallSite)cell.get()).getTarget().invokeExact(type, name, fieldType);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 16, the interface step of resolveField's walk.
     */
    private static Field fieldLink4(Object type, Object name, Object fieldType) {
        LinkageCell cell = (LinkageCell)LinkageCell.cells.get(16);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(16, LinkageCell.linkSite(HackAlertTask.bootstrapHandle(), MethodHandles.lookup(), "", HackAlertTask.linkType7(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(16, null, error);
            }
        }
        try {
            return (Field)((CallSite)cell.get()).getTarget().invokeExact(type, name, fieldType);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 17, the fallback class used when resolveField's walk meets a null superclass.
     */
    private static Class classLink3(long id) {
        LinkageCell cell = (LinkageCell)LinkageCell.cells.get(17);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(17, LinkageCell.linkSite(HackAlertTask.bootstrapHandle(), MethodHandles.lookup(), "", HackAlertTask.linkType8(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(17, null, error);
            }
        }
        try {
            return (Class)((CallSite)cell.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 18, the own-class step of findMethod.
     */
    private static Method methodLink1(Object type, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        LinkageCell cell = (LinkageCell)LinkageCell.cells.get(18);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(18, LinkageCell.linkSite(HackAlertTask.bootstrapHandle(), MethodHandles.lookup(), "", HackAlertTask.linkType9(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(18, null, error);
            }
        }
        try {
            return (Method)((CallSite)cell.get()).getTarget().invokeExact(type, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Method(Object,Object,Object,int,Class[]), shared by the four method-search accessors.
     */
    private static MethodType linkType9() {
        Class<?>[] p = { Object.class, Object.class, Object.class, Integer.TYPE, Class[].class };
        return MethodType.methodType(Method.class, p);
    }

    /**
     * Cell 19, the interface step of findMethod.
     */
    private static Method methodLink2(Object type, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        LinkageCell cell = (LinkageCell)LinkageCell.cells.get(19);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(19, LinkageCell.linkSite(HackAlertTask.bootstrapHandle(), MethodHandles.lookup(), "", HackAlertTask.linkType9(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(19, null, error);
            }
        }
        try {
            return (Method)((CallSite)cell.get()).getTarget().invokeExact(type, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 20, giving the slot index for resolveMethod.
     */
    private static int decodeIndexLink3(long id) {
        LinkageCell cell = (LinkageCell)LinkageCell.cells.get(20);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(20, LinkageCell.linkSite(HackAlertTask.bootstrapHandle(), MethodHandles.lookup(), "", HackAlertTask.linkType6(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(20, null, error);
            }
        }
        try {
            return (int)((CallSite)cell.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 21, which maps the owner id in resolveMethod's descriptor to a Class.
     */
    private static Class classLink4(long id) {
        LinkageCell cell = (LinkageCell)LinkageCell.cells.get(21);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(21, LinkageCell.linkSite(HackAlertTask.bootstrapHandle(), MethodHandles.lookup(), "", HackAlertTask.linkType8(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(21, null, error);
            }
        }
        try {
            return (Class)((CallSite)cell.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 22, which maps each parameter id and the return-type id in resolveMethod's descriptor.
     */
    private static Class classLink5(long id) {
        LinkageCell cell = (LinkageCell)LinkageCell.cells.get(22);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(22, LinkageCell.linkSite(HackAlertTask.bootstrapHandle(), MethodHandles.lookup(), "", HackAlertTask.linkType8(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(22, null, error);
            }
        }
        try {
            return (Class)((CallSite)cell.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 23, the class pass of resolveMethod.
     */
    private static Method methodLink3(Object type, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        LinkageCell cell = (LinkageCell)LinkageCell.cells.get(23);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(23, LinkageCell.linkSite(HackAlertTask.bootstrapHandle(), MethodHandles.lookup(), "", HackAlertTask.linkType9(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(23, null, error);
            }
        }
        try {
            return (Method)((CallSite)cell.get()).getTarget().invokeExact(type, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 24, the fallback class for the class pass when a superclass is null.
     */
    private static Class classLink6(long id) {
        LinkageCell cell = (LinkageCell)LinkageCell.cells.get(24);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(24, LinkageCell.linkSite(HackAlertTask.bootstrapHandle(), MethodHandles.lookup(), "", HackAlertTask.linkType8(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(24, null, error);
            }
        }
        try {
            return (Class)((CallSite)cell.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 25, the interface pass of resolveMethod.
     */
    private static Method methodLink4(Object type, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        LinkageCell cell = (LinkageCell)LinkageCell.cells.get(25);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(25, LinkageCell.linkSite(HackAlertTask.bootstrapHandle(), MethodHandles.lookup(), "", HackAlertTask.linkType9(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(25, null, error);
            }
        }
        try {
            return (Method)((CallSite)cell.get()).getTarget().invokeExact(type, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 26, the fallback class for the interface pass when a superclass is null.
     */
    private static Class classLink7(long id) {
        LinkageCell cell = (LinkageCell)LinkageCell.cells.get(26);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(26, LinkageCell.linkSite(HackAlertTask.bootstrapHandle(), MethodHandles.lookup(), "", HackAlertTask.linkType8(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(26, null, error);
            }
        }
        try {
            return (Class)((CallSite)cell.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Holds the outcome of linking one call site: either a value or the LinkageError that linking
     * raised. Cells live in a shared array indexed by the accessor's fixed number, and once a cell
     * is stored it is never replaced.
     */
    private static final class LinkageCell {
        /**
         * 27 slots, indices 0 to 26, each claimed by exactly one accessor method of the enclosing
         * class.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(27);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Publishes the new cell only if the index is still empty, then returns whatever the array
         * holds. When two threads link the same site at once, both use the first cell stored and
         * the other result is discarded.
         */
        static LinkageCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, (LinkageCell)null, new LinkageCell(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the stored error on every call, so a failed link stays failed for the life of
         * the class.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap handle with lookup, name, type and spec, then checks that the result
         * is a CallSite whose target type equals the requested type in arguments[2]. Errors pass
         * through unchanged, and any other throwable is wrapped in BootstrapMethodError. Callers
         * therefore only need to catch LinkageError.
         */
        static Object linkSite(MethodHandle methodHandle, Object... arguments) {
            try {
                Object object = methodHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Calls a bootstrap-style handle whose first parameter is a Lookup and returns its result
         * cast, through an identity handle, to the class in arguments[2]. A handle with fewer than
         * two parameters or another first parameter type is rejected with BootstrapMethodError.
         */
        static Object constant(MethodHandle methodHandle, Object... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Converts a reflective lookup exception into a LinkageError. An existing LinkageError
         * cause is returned as is. Otherwise IllegalAccessException maps to IllegalAccessError,
         * NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to NoSuchFieldError,
         * and anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The new error's cause is the original cause when there is one, otherwise the
            // exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as the outer rethrow helper: it throws its argument unchanged and
         * never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
