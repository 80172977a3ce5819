/*
 * Builds a staff alert for one detected violation, sends it, and then passes the violation to the
 * violation handler, all from a Runnable. run reaches the alert manager, a prefix and a separator
 * through lazy link helpers. Each helper keeps its linked object in its own slot of the shared
 * CallSiteCache array. That object is made once by a static bootstrap method of this class and
 * reused on later calls. Other helpers turn encoded text into strings, classes, fields and
 * methods, caching results per index in lookupCache, nameCache and decodedStrings. The static
 * initializer calls linkStatic before it assigns encodedStrings and decodedStrings, and a slot
 * that failed to link rethrows the same LinkageError on every later call.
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
 * Holds the four values one alert needs, all set once in the constructor and only read afterwards
 * by run, which may execute later on whichever thread runs this task.
 */
class HackAlertTask implements Runnable {

    /**
     * Its toString text goes into the alert message, and the same value is passed to
     * handleViolation once the alert has been sent.
     */
    final HackType hackType;
    /**
     * Supplies the check name for the alert details and then receives the violation through
     * handleViolation after sendAlert returns.
     */
    final ViolationHandler manager;
    /**
     * Used twice: once when formatting the alert details and once as the subject of
     * handleViolation.
     */
    final Player player;
    /**
     * Only its plugin field is read, first to reach the plugin instance and then again to format
     * the alert details.
     */
    final PlayerCheckTask4 data;


    /**
     * Stores references only and checks nothing, so a null data, hackType or manager fails only
     * later, when run dereferences it.
     */
    HackAlertTask(PlayerCheckTask4 data, HackType hackType, ViolationHandler manager, Player player) {
        this.data = data;
        this.hackType = hackType;
        this.manager = manager;
        this.player = player;
    }

    /*
     Sends the alert for this violation, then hands the violation to the violation handler.
     */
    @Override
    public void run() {
        // Every step below, including checked reflective failures, runs inside this try so that
        // run, which cannot declare checked exceptions, can still rethrow the original Throwable
        // unchanged.
        try {
            // The plugin instance comes from data.plugin through CommandFormatter.getPlugin and is
            // then used as the receiver for the reflective field read on the next line.
            AAC plugin = CommandFormatter.getPlugin(data.plugin);
            // linkField maps the long constant to a Field through call-site slot 2, and reading
            // that field on the plugin gives the alert manager. The cast throws if the field holds
            // a different type.
            AlertManager alertManager = (AlertManager) linkField(480309815907340L).get(plugin);
            StringBuilder builder = new StringBuilder();
            // linkString turns the two int constants into a String through slot 4, and the Object
            // array that linkArray returns for it through slot 3 becomes the argument list for the
            // reflective call below.
            Object[] prefixArgs = (Object[]) linkArray(linkString(31241, -24599));
            // The Method comes from slot 5. The separator step passes the same constant again
            // through slot 8, so both steps resolve it independently but from identical input.
            Method prefixMethod = linkMethod(375755864559862L);
            String prefix;
            try {
                // The receiver is null, so the resolved method has to be static; Method.invoke
                // throws for an instance method called without a receiver. Its String result
                // starts the message.
                prefix = (String) prefixMethod.invoke(null, prefixArgs);
            } catch (InvocationTargetException e) {
                // Unwrapping InvocationTargetException lets the exception raised inside the target
                // method propagate as itself instead of as the reflective wrapper around it.
                throw e.getTargetException();
            }
            // At this point the builder holds the prefix followed directly by the hack type's
            // toString text, with nothing between them.
            StringBuilder message = builder.append(prefix).append(hackType.toString());
            // Same two-step shape as the prefix, but through slots 7 and 6. Each slot caches its
            // own call site, so the prefix and separator link independently even though their
            // types match.
            Object[] separatorArgs = (Object[]) linkArrayAgain(linkStringAgain(31240, 30620));
            Method separatorMethod = linkMethodAgain(375755864559862L);
            String separator;
            try {
                // Called with a null receiver, like the prefix call; the returned String is placed
                // between the hack type and the alert details.
                separator = (String) separatorMethod.invoke(null, separatorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The final text is prefix, then hack type, then separator, then the details built
            // from the plugin, the manager's check name and the player. sendAlert receives it as
            // one string.
            alertManager.sendAlert(message.append(separator).append(CommandFormatter.formatAlertDetails(data.plugin, manager.getCheckName(), player)).toString());

            // Runs only after sendAlert returns normally; if building or sending the alert throws,
            // the violation is never passed to the handler.
            manager.handleViolation(player, hackType);
        } catch (Throwable undeclared) {
            // sneakyThrow never returns normally; the throw keyword is there only so the compiler
            // treats this path as ending the method.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Rethrows any Throwable without wrapping it. The cast to T is unchecked and erased, and T is
     * inferred as RuntimeException at the call, so checked exceptions need no throws clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Two entries produced by the first XOR pass in the static initializer; decodeString reads one
     * of them by slot and applies a second, hash-keyed pass over it.
     */
    private static final String[] encodedStrings;
    /**
     * Lazy cache for decodeString; a null entry means that slot has not been decoded yet. The hash
     * given on the first call for a slot fixes the cached text, and later calls with other hash
     * values get the same string.
     */
    private static final String[] decodedStrings;
    static {
        // Decode strings
        linkStatic();
        final String encoded = "";
        // Exactly two result slots: a third chunk would overflow the array at
        // strings[stringIndex++], and fewer than two chunks would leave a null entry.
        final String[] strings = new String[2];
        int stringIndex = 0;
        final int encodedLength = "".length();
        // The first chunk is 13 chars long (the carriage-return value). Every later chunk's length
        // is read from the single char stored just before that chunk.
        char chunkLength = '\r';
        // Starts at -1 because the loop increments before reading. On later passes the same
        // increment steps over the length char that precedes each chunk.
        int position = -1;
        while (true) {
            position++;
            char[] str = encoded.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                int key;
                // Seven-entry key cycle: char j is XORed with 108 combined with the entry for j %
                // 7, so chars 0, 7, 14 and so on all use the same value.
                switch (j % 7) {
                    case 0: {
                        key = 6;
                        break;
                    }
                    case 1: {
                        key = 56;
                        break;
                    }
                    case 2: {
                        key = 206;
                        break;
                    }
                    case 3: {
                        key = 165;
                        break;
                    }
                    case 4: {
                        key = 17;
                        break;
                    }
                    case 5: {
                        key = 211;
                        break;
                    }
                    default: {
                        key = 7;
                        break;
                    }
                }
                // XOR is its own inverse, so applying the same key sequence to the output would
                // restore the stored chars.
                str[j] ^= 108 ^ key;
                j++;
            } while (j < str.length);
            // Interned so that equal text shares one instance with any matching string literal in
            // the program.
            strings[stringIndex++] = new String(str).intern();
            // Example: after a first chunk at 0..12, position becomes 13. If 13 is still inside
            // the text, the char at 13 gives the next length, and the increment at the top of the
            // loop starts that chunk at 14.
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            // Both static finals are assigned only here, after the last chunk, which gives the
            // single definite assignment Java requires for them.
            encodedStrings = strings;
            decodedStrings = new String[2];
            break;
        }
    }

    /**
     * Decodes one entry of encodedStrings on first use and caches it. The incoming index is XORed
     * with 0x7a09 and cut to 16 bits to get the slot, which has to be 0 or 1 because both arrays
     * have two entries.
     */
    private static String decodeString(int index, int hash) {
        // Example: a caller index of 0x7a08 gives 0x7a08 ^ 0x7a09 = 1, which selects the second
        // slot.
        index ^= 0x7a09;
        index &= 0xffff;
        if (HackAlertTask.decodedStrings[index] == null) {
            char[] str = HackAlertTask.encodedStrings[index].toCharArray();
            int mask = 3;
            // The low byte of the first stored char picks the mask. Cases 0 to 254 are listed, so
            // only 255 keeps the default of 3. That first char is then decoded like every other
            // char.
            switch (str[0] & 0xff) {
                case 0: {
                    mask = 121;
                    break;
                }
                case 1: {
                    mask = 9;
                    break;
                }
                case 2: {
                    mask = 67;
                    break;
                }
                case 3: {
                    mask = 236;
                    break;
                }
                case 4: {
                    mask = 119;
                    break;
                }
                case 5: {
                    mask = 192;
                    break;
                }
                case 6: {
                    mask = 84;
                    break;
                }
                case 7: {
                    mask = 39;
                    break;
                }
                case 8: {
                    mask = 162;
                    break;
                }
                case 9: {
                    mask = 218;
                    break;
                }
                case 10: {
                    mask = 186;
                    break;
                }
                case 11: {
                    mask = 249;
                    break;
                }
                case 12: {
                    mask = 87;
                    break;
                }
                case 13: {
                    mask = 147;
                    break;
                }
                case 14: {
                    mask = 32;
                    break;
                }
                case 15: {
                    mask = 61;
                    break;
                }
                case 16: {
                    mask = 177;
                    break;
                }
                case 17: {
                    mask = 252;
                    break;
                }
                case 18: {
                    mask = 62;
                    break;
                }
                case 19: {
                    mask = 233;
                    break;
                }
                case 20: {
                    mask = 150;
                    break;
                }
                case 21: {
                    mask = 229;
                    break;
                }
                case 22: {
                    mask = 2;
                    break;
                }
                case 23: {
                    mask = 200;
                    break;
                }
                case 24: {
                    mask = 64;
                    break;
                }
                case 25: {
                    mask = 190;
                    break;
                }
                case 26: {
                    mask = 51;
                    break;
                }
                case 27: {
                    mask = 103;
                    break;
                }
                case 28: {
                    mask = 43;
                    break;
                }
                case 29: {
                    mask = 94;
                    break;
                }
                case 30: {
                    mask = 5;
                    break;
                }
                case 31: {
                    mask = 187;
                    break;
                }
                case 32: {
                    mask = 152;
                    break;
                }
                case 33: {
                    mask = 120;
                    break;
                }
                case 34: {
                    mask = 209;
                    break;
                }
                case 35: {
                    mask = 14;
                    break;
                }
                case 36: {
                    mask = 193;
                    break;
                }
                case 37: {
                    mask = 126;
                    break;
                }
                case 38: {
                    mask = 213;
                    break;
                }
                case 39: {
                    mask = 110;
                    break;
                }
                case 40: {
                    mask = 254;
                    break;
                }
                case 41: {
                    mask = 241;
                    break;
                }
                case 42: {
                    mask = 212;
                    break;
                }
                case 43: {
                    mask = 115;
                    break;
                }
                case 44: {
                    mask = 33;
                    break;
                }
                case 45: {
                    mask = 204;
                    break;
                }
                case 46: {
                    mask = 138;
                    break;
                }
                case 47: {
                    mask = 196;
                    break;
                }
                case 48: {
                    mask = 21;
                    break;
                }
                case 49: {
                    mask = 127;
                    break;
                }
                case 50: {
                    mask = 184;
                    break;
                }
                case 51: {
                    mask = 49;
                    break;
                }
                case 52: {
                    mask = 191;
                    break;
                }
                case 53: {
                    mask = 1;
                    break;
                }
                case 54: {
                    mask = 77;
                    break;
                }
                case 55: {
                    mask = 139;
                    break;
                }
                case 56: {
                    mask = 246;
                    break;
                }
                case 57: {
                    mask = 240;
                    break;
                }
                case 58: {
                    mask = 95;
                    break;
                }
                case 59: {
                    mask = 63;
                    break;
                }
                case 60: {
                    mask = 130;
                    break;
                }
                case 61: {
                    mask = 102;
                    break;
                }
                case 62: {
                    mask = 75;
                    break;
                }
                case 63: {
                    mask = 18;
                    break;
                }
                case 64: {
                    mask = 206;
                    break;
                }
                case 65: {
                    mask = 215;
                    break;
                }
                case 66: {
                    mask = 34;
                    break;
                }
                case 67: {
                    mask = 55;
                    break;
                }
                case 68: {
                    mask = 179;
                    break;
                }
                case 69: {
                    mask = 255;
                    break;
                }
                case 70: {
                    mask = 13;
                    break;
                }
                case 71: {
                    mask = 226;
                    break;
                }
                case 72: {
                    mask = 50;
                    break;
                }
                case 73: {
                    mask = 224;
                    break;
                }
                case 74: {
                    mask = 78;
                    break;
                }
                case 75: {
                    mask = 112;
                    break;
                }
                case 76: {
                    mask = 189;
                    break;
                }
                case 77: {
                    mask = 203;
                    break;
                }
                case 78: {
                    mask = 148;
                    break;
                }
                case 79: {
                    mask = 188;
                    break;
                }
                case 80: {
                    mask = 98;
                    break;
                }
                case 81: {
                    mask = 173;
                    break;
                }
                case 82: {
                    mask = 142;
                    break;
                }
                case 83: {
                    mask = 217;
                    break;
                }
                case 84: {
                    mask = 70;
                    break;
                }
                case 85: {
                    mask = 28;
                    break;
                }
                case 86: {
                    mask = 163;
                    break;
                }
                case 87: {
                    mask = 164;
                    break;
                }
                case 88: {
                    mask = 123;
                    break;
                }
                case 89: {
                    mask = 23;
                    break;
                }
                case 90: {
                    mask = 57;
                    break;
                }
                case 91: {
                    mask = 250;
                    break;
                }
                case 92: {
                    mask = 118;
                    break;
                }
                case 93: {
                    mask = 26;
                    break;
                }
                case 94: {
                    mask = 194;
                    break;
                }
                case 95: {
                    mask = 105;
                    break;
                }
                case 96: {
                    mask = 38;
                    break;
                }
                case 97: {
                    mask = 6;
                    break;
                }
                case 98: {
                    mask = 172;
                    break;
                }
                case 99: {
                    mask = 83;
                    break;
                }
                case 100: {
                    mask = 89;
                    break;
                }
                case 101: {
                    mask = 197;
                    break;
                }
                case 102: {
                    mask = 17;
                    break;
                }
                case 103: {
                    mask = 31;
                    break;
                }
                case 104: {
                    mask = 111;
                    break;
                }
                case 105: {
                    mask = 237;
                    break;
                }
                case 106: {
                    mask = 69;
                    break;
                }
                case 107: {
                    mask = 41;
                    break;
                }
                case 108: {
                    mask = 235;
                    break;
                }
                case 109: {
                    mask = 56;
                    break;
                }
                case 110: {
                    mask = 214;
                    break;
                }
                case 111: {
                    mask = 185;
                    break;
                }
                case 112: {
                    mask = 198;
                    break;
                }
                case 113: {
                    mask = 247;
                    break;
                }
                case 114: {
                    mask = 210;
                    break;
                }
                case 115: {
                    mask = 48;
                    break;
                }
                case 116: {
                    mask = 146;
                    break;
                }
                case 117: {
                    mask = 96;
                    break;
                }
                case 118: {
                    mask = 47;
                    break;
                }
                case 119: {
                    mask = 104;
                    break;
                }
                case 120: {
                    mask = 195;
                    break;
                }
                case 121: {
                    mask = 101;
                    break;
                }
                case 122: {
                    mask = 243;
                    break;
                }
                case 123: {
                    mask = 59;
                    break;
                }
                case 124: {
                    mask = 202;
                    break;
                }
                case 125: {
                    mask = 134;
                    break;
                }
                case 126: {
                    mask = 166;
                    break;
                }
                case 127: {
                    mask = 239;
                    break;
                }
                case 128: {
                    mask = 79;
                    break;
                }
                case 129: {
                    mask = 128;
                    break;
                }
                case 130: {
                    mask = 155;
                    break;
                }
                case 131: {
                    mask = 230;
                    break;
                }
                case 132: {
                    mask = 231;
                    break;
                }
                case 133: {
                    mask = 81;
                    break;
                }
                case 134: {
                    mask = 223;
                    break;
                }
                case 135: {
                    mask = 182;
                    break;
                }
                case 136: {
                    mask = 15;
                    break;
                }
                case 137: {
                    mask = 99;
                    break;
                }
                case 138: {
                    mask = 117;
                    break;
                }
                case 139: {
                    mask = 16;
                    break;
                }
                case 140: {
                    mask = 45;
                    break;
                }
                case 141: {
                    mask = 156;
                    break;
                }
                case 142: {
                    mask = 211;
                    break;
                }
                case 143: {
                    mask = 29;
                    break;
                }
                case 144: {
                    mask = 25;
                    break;
                }
                case 145: {
                    mask = 100;
                    break;
                }
                case 146: {
                    mask = 8;
                    break;
                }
                case 147: {
                    mask = 109;
                    break;
                }
                case 148: {
                    mask = 73;
                    break;
                }
                case 149: {
                    mask = 199;
                    break;
                }
                case 150: {
                    mask = 251;
                    break;
                }
                case 151: {
                    mask = 145;
                    break;
                }
                case 152: {
                    mask = 108;
                    break;
                }
                case 153: {
                    mask = 228;
                    break;
                }
                case 154: {
                    mask = 165;
                    break;
                }
                case 155: {
                    mask = 140;
                    break;
                }
                case 156: {
                    mask = 168;
                    break;
                }
                case 157: {
                    mask = 183;
                    break;
                }
                case 158: {
                    mask = 58;
                    break;
                }
                case 159: {
                    mask = 71;
                    break;
                }
                case 160: {
                    mask = 222;
                    break;
                }
                case 161: {
                    mask = 149;
                    break;
                }
                case 162: {
                    mask = 160;
                    break;
                }
                case 163: {
                    mask = 161;
                    break;
                }
                case 164: {
                    mask = 68;
                    break;
                }
                case 165: {
                    mask = 93;
                    break;
                }
                case 166: {
                    mask = 175;
                    break;
                }
                case 167: {
                    mask = 174;
                    break;
                }
                case 168: {
                    mask = 201;
                    break;
                }
                case 169: {
                    mask = 90;
                    break;
                }
                case 170: {
                    mask = 157;
                    break;
                }
                case 171: {
                    mask = 232;
                    break;
                }
                case 172: {
                    mask = 37;
                    break;
                }
                case 173: {
                    mask = 10;
                    break;
                }
                case 174: {
                    mask = 24;
                    break;
                }
                case 175: {
                    mask = 159;
                    break;
                }
                case 176: {
                    mask = 132;
                    break;
                }
                case 177: {
                    mask = 234;
                    break;
                }
                case 178: {
                    mask = 216;
                    break;
                }
                case 179: {
                    mask = 76;
                    break;
                }
                case 180: {
                    mask = 238;
                    break;
                }
                case 181: {
                    mask = 80;
                    break;
                }
                case 182: {
                    mask = 171;
                    break;
                }
                case 183: {
                    mask = 74;
                    break;
                }
                case 184: {
                    mask = 181;
                    break;
                }
                case 185: {
                    mask = 20;
                    break;
                }
                case 186: {
                    mask = 91;
                    break;
                }
                case 187: {
                    mask = 53;
                    break;
                }
                case 188: {
                    mask = 221;
                    break;
                }
                case 189: {
                    mask = 129;
                    break;
                }
                case 190: {
                    mask = 169;
                    break;
                }
                case 191: {
                    mask = 137;
                    break;
                }
                case 192: {
                    mask = 124;
                    break;
                }
                case 193: {
                    mask = 52;
                    break;
                }
                case 194: {
                    mask = 30;
                    break;
                }
                case 195: {
                    mask = 86;
                    break;
                }
                case 196: {
                    mask = 219;
                    break;
                }
                case 197: {
                    mask = 42;
                    break;
                }
                case 198: {
                    mask = 244;
                    break;
                }
                case 199: {
                    mask = 220;
                    break;
                }
                case 200: {
                    mask = 227;
                    break;
                }
                case 201: {
                    mask = 60;
                    break;
                }
                case 202: {
                    mask = 40;
                    break;
                }
                case 203: {
                    mask = 125;
                    break;
                }
                case 204: {
                    mask = 116;
                    break;
                }
                case 205: {
                    mask = 141;
                    break;
                }
                case 206: {
                    mask = 72;
                    break;
                }
                case 207: {
                    mask = 151;
                    break;
                }
                case 208: {
                    mask = 19;
                    break;
                }
                case 209: {
                    mask = 122;
                    break;
                }
                case 210: {
                    mask = 133;
                    break;
                }
                case 211: {
                    mask = 7;
                    break;
                }
                case 212: {
                    mask = 97;
                    break;
                }
                case 213: {
                    mask = 253;
                    break;
                }
                case 214: {
                    mask = 180;
                    break;
                }
                case 215: {
                    mask = 144;
                    break;
                }
                case 216: {
                    mask = 54;
                    break;
                }
                case 217: {
                    mask = 225;
                    break;
                }
                case 218: {
                    mask = 4;
                    break;
                }
                case 219: {
                    mask = 178;
                    break;
                }
                case 220: {
                    mask = 36;
                    break;
                }
                case 221: {
                    mask = 167;
                    break;
                }
                case 222: {
                    mask = 143;
                    break;
                }
                case 223: {
                    mask = 158;
                    break;
                }
                case 224: {
                    mask = 176;
                    break;
                }
                case 225: {
                    mask = 44;
                    break;
                }
                case 226: {
                    mask = 88;
                    break;
                }
                case 227: {
                    mask = 66;
                    break;
                }
                case 228: {
                    mask = 245;
                    break;
                }
                case 229: {
                    mask = 92;
                    break;
                }
                case 230: {
                    mask = 46;
                    break;
                }
                case 231: {
                    mask = 170;
                    break;
                }
                case 232: {
                    mask = 106;
                    break;
                }
                case 233: {
                    mask = 136;
                    break;
                }
                case 234: {
                    mask = 207;
                    break;
                }
                case 235: {
                    mask = 82;
                    break;
                }
                case 236: {
                    mask = 12;
                    break;
                }
                case 237: {
                    mask = 248;
                    break;
                }
                case 238: {
                    mask = 65;
                    break;
                }
                case 239: {
                    mask = 113;
                    break;
                }
                case 240: {
                    mask = 242;
                    break;
                }
                case 241: {
                    mask = 135;
                    break;
                }
                case 242: {
                    mask = 154;
                    break;
                }
                case 243: {
                    mask = 27;
                    break;
                }
                case 244: {
                    mask = 85;
                    break;
                }
                case 245: {
                    mask = 11;
                    break;
                }
                case 246: {
                    mask = 153;
                    break;
                }
                case 247: {
                    mask = 22;
                    break;
                }
                case 248: {
                    mask = 131;
                    break;
                }
                case 249: {
                    mask = 0;
                    break;
                }
                case 250: {
                    mask = 208;
                    break;
                }
                case 251: {
                    mask = 35;
                    break;
                }
                case 252: {
                    mask = 107;
                    break;
                }
                case 253: {
                    mask = 114;
                    break;
                }
                case 254: {
                    mask = 205;
                    break;
                }
            }
            // k1 and k2 are the low byte and the second byte of hash, each minus mask and wrapped
            // into 0..255. Example: hash 0x1234 with mask 0x20 gives k1 = 0x34 - 0x20 = 0x14, and
            // k2 = 0x12 - 0x20 = -14, which wraps to 242.
            int k1 = (hash & 0xFF) - mask;
            if (k1 < 0) {
                k1 += 256;
            }
            int k2 = ((hash & 0xFFFF) >>> 8) - mask;
            if (k2 < 0) {
                k2 += 256;
            }
            // Even positions use k1 and odd ones k2. After each char, its key is rotated right by
            // 3 within 8 bits and XORed with the decoded char, so every output depends on all
            // earlier chars in its stream. Example: 0x14 rotates to 0x02 | 0x80 = 0x82.
            for (int i = 0; i < str.length; ++i) {
                if (i % 2 == 0) {
                    str[i] = (char)(str[i] ^ k1);
                    k1 = ((k1 >>> 3 | k1 << 5) ^ str[i]) & 0xFF;
                }
                else {
                    str[i] = (char)(str[i] ^ k2);
                    k2 = ((k2 >>> 3 | k2 << 5) ^ str[i]) & 0xFF;
                }
            }
            // Stored interned, so repeated calls return the identical instance and never decode
            // that slot again.
            HackAlertTask.decodedStrings[index] = new String(str).intern();
        }
        return HackAlertTask.decodedStrings[index];
    }
    /**
     * Per-slot state shared by loadClass, resolveField and resolveMethod. A String means the slot
     * is not resolved yet; after resolution the slot holds the Class, Field or Method itself, and
     * later calls return that directly.
     */
    private static Object[] lookupCache;
    /**
     * Decoded names filled by cacheName. The resolvers read the name for a slot from here when
     * that slot is still unresolved, so the slot's name has to be present first or the lookup
     * fails on null.
     */
    private static String[] nameCache;
    /**
     * Decodes the name for the slot held in the top 18 bits of info and returns that slot. If the
     * name is already cached it returns at once, so each slot is decoded only once.
     */
    private static int cacheName(final long info) {
        int index = (int)(info >>> 46);
        if (HackAlertTask.nameCache[index] != null) {
            return index;
        }
        Object value = HackAlertTask.lookupCache[index];
        int mask = 5;
        // Bits 42 to 47 of info select the shift. Cases 0 to 62 are listed, so only 63 keeps the
        // default of 5.
        switch ((int)(info >>> 42 & 0x3FL)) {
            case 0: {
                mask = 63;
                break;
            }
            case 1: {
                mask = 14;
                break;
            }
            case 2: {
                mask = 22;
                break;
            }
            case 3: {
                mask = 46;
                break;
            }
            case 4: {
                mask = 25;
                break;
            }
            case 5: {
                mask = 15;
                break;
            }
            case 6: {
                mask = 55;
                break;
            }
            case 7: {
                mask = 43;
                break;
            }
            case 8: {
                mask = 35;
                break;
            }
            case 9: {
                mask = 13;
                break;
            }
            case 10: {
                mask = 32;
                break;
            }
            case 11: {
                mask = 12;
                break;
            }
            case 12: {
                mask = 62;
                break;
            }
            case 13: {
                mask = 0;
                break;
            }
            case 14: {
                mask = 8;
                break;
            }
            case 15: {
                mask = 21;
                break;
            }
            case 16: {
                mask = 1;
                break;
            }
            case 17: {
                mask = 20;
                break;
            }
            case 18: {
                mask = 58;
                break;
            }
            case 19: {
                mask = 4;
                break;
            }
            case 20: {
                mask = 6;
                break;
            }
            case 21: {
                mask = 45;
                break;
            }
            case 22: {
                mask = 26;
                break;
            }
            case 23: {
                mask = 48;
                break;
            }
            case 24: {
                mask = 51;
                break;
            }
            case 25: {
                mask = 36;
                break;
            }
            case 26: {
                mask = 38;
                break;
            }
            case 27: {
                mask = 24;
                break;
            }
            case 28: {
                mask = 44;
                break;
            }
            case 29: {
                mask = 42;
                break;
            }
            case 30: {
                mask = 59;
                break;
            }
            case 31: {
                mask = 9;
                break;
            }
            case 32: {
                mask = 41;
                break;
            }
            case 33: {
                mask = 16;
                break;
            }
            case 34: {
                mask = 33;
                break;
            }
            case 35: {
                mask = 57;
                break;
            }
            case 36: {
                mask = 17;
                break;
            }
            case 37: {
                mask = 49;
                break;
            }
            case 38: {
                mask = 19;
                break;
            }
            case 39: {
                mask = 11;
                break;
            }
            case 40: {
                mask = 47;
                break;
            }
            case 41: {
                mask = 52;
                break;
            }
            case 42: {
                mask = 30;
                break;
            }
            case 43: {
                mask = 2;
                break;
            }
            case 44: {
                mask = 34;
                break;
            }
            case 45: {
                mask = 53;
                break;
            }
            case 46: {
                mask = 60;
                break;
            }
            case 47: {
                mask = 29;
                break;
            }
            case 48: {
                mask = 56;
                break;
            }
            case 49: {
                mask = 7;
                break;
            }
            case 50: {
                mask = 10;
                break;
            }
            case 51: {
                mask = 50;
                break;
            }
            case 52: {
                mask = 37;
                break;
            }
            case 53: {
                mask = 23;
                break;
            }
            case 54: {
                mask = 18;
                break;
            }
            case 55: {
                mask = 3;
                break;
            }
            case 56: {
                mask = 40;
                break;
            }
            case 57: {
                mask = 39;
                break;
            }
            case 58: {
                mask = 28;
                break;
            }
            case 59: {
                mask = 31;
                break;
            }
            case 60: {
                mask = 61;
                break;
            }
            case 61: {
                mask = 54;
                break;
            }
            case 62: {
                mask = 27;
                break;
            }
        }
        int shift = mask;
        int[] key = new int[6];
        // Six 7-bit key values are taken from bits 35 to 41 down to bits 0 to 6 of info, each
        // lowered by shift and wrapped into 0..127. Example: a group value of 3 with shift 5 gives
        // -2, which wraps to 126.
        for (int i = 0; i < 6; ++i) {
            key[i] = (int)(info >>> 7 * (5 - i) & 0x7FL) - shift;
            if (key[i] < 0) {
                key[i] += 128;
            }
        }
        char[] str = ((String)value).toCharArray();
        // Keys repeat every six chars. A zero key ends the loop early, and the remaining chars are
        // left exactly as stored.
        for (int j = 0; j < str.length; ++j) {
            final int k = key[j % key.length];
            if (k == 0) {
                break;
            }
            str[j] ^= k;
        }
        // Unlike decodeString, the result here is not interned; the same slot is returned whether
        // or not decoding was needed.
        HackAlertTask.nameCache[index] = new String(str);
        return index;
    }
    /**
     * Creates both seven-slot arrays. Every lookupCache slot starts as a String, which loadClass,
     * resolveField and resolveMethod treat as "not resolved yet".
     */
    private static void initCaches() {
        HackAlertTask.nameCache = new String[7];
        Object[] lookupCache = new Object[7];
        HackAlertTask.lookupCache = lookupCache;
        lookupCache[0] = "";
        lookupCache[1] = "";
        lookupCache[2] = "";
        lookupCache[3] = "";
        lookupCache[4] = "";
        lookupCache[5] = "";
        lookupCache[6] = "";
    }
    /**
     * Turns a slot into a Class on first use by passing the cached name to Class.forName, then
     * stores the Class in lookupCache so later calls skip the lookup. A failure becomes a
     * RuntimeException whose message is the original exception's toString, with no cause attached.
     */
    private static Class loadClass(final long info) {
        int index = linkIndex(info);
        Object value = HackAlertTask.lookupCache[index];
        try {
            if (value instanceof String) {
                value = Class.forName(HackAlertTask.nameCache[index]);
                HackAlertTask.lookupCache[index] = value;
                return (Class)value;
            }
        }
        catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class)value;
    }
    /**
     * Searches only the fields declared by clazz itself and requires both an equal name and the
     * identical field type. Returns null when nothing matches.
     */
    private static Field findDeclaredField(final Class clazz, final String name, final Class type) {
        for (final Field field : clazz.getDeclaredFields()) {
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }
    /**
     * Tries clazz through slot 10, then each interface clazz directly implements through slot 11,
     * in declaration order. Superclasses are not visited here, and null means no match was found.
     */
    private static Field findField(final Class clazz, final String name, final Class type) {
        Field result = linkFindField(clazz, name, type);
        if (result != null) {
            return result;
        }
        final Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                result = linkFindInterfaceField(interfaces[i], name, type);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }
    /**
     * Resolves the slot's Field once and caches it in lookupCache. The cached name has three parts
     * split by char code 8: an owner id in base 36, the field name, and a type id in base 36.
     * Example: parts a, count, z give owner id 10, name count and type id 35.
     */
    private static Field resolveField(final long info) {
        int index = linkIndexAgain(info);
        Object fd = HackAlertTask.lookupCache[index];
        if (fd instanceof String) {
            final String string = HackAlertTask.nameCache[index];
            // indexOf(8) searches for the char with code 8, not for the digit '8'.
            int next = string.indexOf(8);
            final Class owner = linkOwnerClass(Long.parseLong(string.substring(0, next), 36));
            final int previous = next + 1;
            next = string.indexOf(8, previous);
            final String fieldName = string.substring(previous, next);
            final int typeStart = next + 1;
            final Class fieldType = linkFieldType(Long.parseLong(string.substring(typeStart), Character.MAX_RADIX));
            Class current = owner;
            // For each class the walk checks its declared fields, then its direct interfaces, then
            // moves to its superclass. A null superclass is replaced by the class from
            // linkRootClass. The walk stops only on a match or at the class whose name passes the
            // test below.
            while (true) {
                fd = linkFindDeclaredField(current, fieldName, fieldType);
                if (fd != null) {
                    HackAlertTask.lookupCache[index] = fd;
                    return (Field)fd;
                }
                final Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; ++i) {
                        final Class clazz = interfaces[i];
                        fd = linkFindInterfaceDeclaredField(clazz, fieldName, fieldType);
                        if (fd != null) {
                            HackAlertTask.lookupCache[index] = fd;
                            return (Field)fd;
                        }
                    }
                }
                // Reaching the class whose name equals the value tested here without a match
                // throws, with a message listing the owner name, the field type name and the field
                // name.
                if (current.getName().equals("")) {
                    final StringBuffer sb = new StringBuffer();
                    sb.append("").append(owner.getName()).append(' ').append(fieldType.getName()).append(' ').append(fieldName);
                    throw new RuntimeException(sb.toString());
                }
                if ((current = current.getSuperclass()) == null) {
                    current = linkRootClass(111020590717039L);
                }
            }
        }
        // Reached only when the slot already held a resolved Field from an earlier call.
        return (Field)fd;
    }
    /**
     * Wraps one value as a single-element argument array, the shape Method.invoke takes for a
     * method with one parameter.
     */
    private static Object[] wrapInArray(final Object o) {
        return new Object[] { o };
    }
    /**
     * Matches only the methods declared by clazz, by name, identical return type, parameter count
     * and each parameter type by identity. paramTypes has to hold at least paramCount entries.
     * Returns null when nothing matches.
     */
    private static Method findDeclaredMethod(final Class clazz, final String name, final Class type, final int paramCount, final Class[] paramTypes) {
        for (final Method method : clazz.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == type) {
                final Class[] declaredParamTypes = method.getParameterTypes();
                if (declaredParamTypes.length == paramCount) {
                    boolean same = true;
                    for (int i = 0; i < paramCount; ++i) {
                        if (declaredParamTypes[i] != paramTypes[i]) {
                            same = false;
                            break;
                        }
                    }
                    if (same) {
                        return method;
                    }
                }
            }
        }
        return null;
    }
    /**
     * Tries clazz through slot 18, then each directly implemented interface through slot 19, in
     * declaration order. Superclasses are not visited, and null means no match.
     */
    private static Method findMethod(final Class clazz, final String name, final Class type, final int paramCount, final Class[] paramTypes) {
        Method result = linkFindMethod(clazz, name, type, paramCount, paramTypes);
        if (result != null) {
            return result;
        }
        final Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                result = linkFindInterfaceMethod(interfaces[i], name, type, paramCount, paramTypes);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }
    /**
     * Resolves and caches the slot's Method. The cached name holds the owner id, the method name,
     * each parameter type id and finally the return type id. Every part after the name is followed
     * by char code 8, and all ids are in base 36.
     */
    private static Method resolveMethod(final long info) {
        final int index = linkSlot(info);
        Object mt = HackAlertTask.lookupCache[index];
        if (mt instanceof String) {
            final String string = HackAlertTask.nameCache[index];
            int next = string.indexOf(8);
            final Class owner = linkMethodOwner(Long.parseLong(string.substring(0, next), Character.MAX_RADIX));
            final int previous = next + 1;
            next = string.indexOf(8, previous);
            final String methodName = string.substring(previous, next);
            int paramCount = -1;
            int searchFrom = next;
            // Counts the separators after the name, then one more for the final failed search.
            // Example: parts a, m, x, z, each followed by char code 8, end this loop with
            // paramCount 2, which the next step reduces to one parameter.
            do {
                ++paramCount;
                ++searchFrom;
            } while ((searchFrom = string.indexOf(8, searchFrom)) > -1);
            // The last type in the list is the return type
            --paramCount;
            final Class[] paramTypes = new Class[paramCount];
            Class returnType = null;
            int typeStart = next + 1;
            // Runs paramCount + 1 times. Every id passes through returnType, so after the loop it
            // holds the last id, the return type, while the earlier ids are also copied into
            // paramTypes.
            for (int i = 0; i < paramCount + 1; ++i) {
                next = string.indexOf(8, typeStart);
                returnType = linkParamType(Long.parseLong(string.substring(typeStart, next), Character.MAX_RADIX));
                if (i < paramCount) {
                    paramTypes[i] = returnType;
                }
                typeStart = next + 1;
            }
            Class current = owner;
            // First pass: the declared methods of each class up the superclass chain. A null
            // superclass is replaced by the class from linkRootClassUnused; if that is the class
            // just searched, the pass stops instead of searching it again forever.
            while (true) {
                mt = linkFindDeclaredMethod(current, methodName, returnType, paramCount, paramTypes);
                if (mt != null) {
                    HackAlertTask.lookupCache[index] = mt;
                    return (Method)mt;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searched = current;
                if ((current = current.getSuperclass()) == null) {
                    current = linkRootClassUnused(111020590717039L);
                    if (current == searched) {
                        break;
                    }
                }
            }
            // Second pass: the direct interfaces of each class on the same chain, starting again
            // from owner, with linkRootClassAgain standing in for a null superclass.
            current = owner;
            while (true) {
                final Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int j = 0; j < interfaces.length; ++j) {
                        final Class clazz = interfaces[j];
                        mt = linkFindInterfaceMethodAgain(clazz, methodName, returnType, paramCount, paramTypes);
                        if (mt != null) {
                            HackAlertTask.lookupCache[index] = mt;
                            return (Method)mt;
                        }
                    }
                }
                if (current.getName().equals("")) {
                    break;
                }
                if ((current = current.getSuperclass()) == null) {
                    current = linkRootClassAgain(111020590717039L);
                }
            }
            // Neither pass found a match, so the exception message lists the owner, the return
            // type, the name and the parameter types, in the order they were parsed.
            final StringBuffer sb = new StringBuffer();
            sb.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
            for (int k = 0; k < paramCount; ++k) {
                sb.append(paramTypes[k].getName());
                if (k + 1 < paramCount) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method)mt;
    }
    // The name of this method is part of the key used by decodeHexString, which hashes its caller's name.
    private static Object __(final MethodHandles.Lookup lookup, final String name, final MethodType type, final String info) {
        // Decodes info into a tag, an owner class name, a method name and a descriptor, then finds
        // the target handle and adapts it to the call-site type. It returns the handle fixed in a
        // ConstantCallSite. Any failure at any step becomes a BootstrapMethodError without a
        // cause.
        try {
            final String[] split = decodeHexString(info, 2136246751).split(decodeHexString("", 687055068));
            // Integer.valueOf throws for a non-numeric tag; the outer catch turns that into
            // BootstrapMethodError like every other failure.
            final int tag = Integer.valueOf(split[0]);
            final String ownerClassName = split[1];
            final String methodName = split[2];
            final String methodDescriptor = split[3];
            Object wrapper;
            try {
                final ClassLoader loader = HackAlertTask.class.getClassLoader();
                final Class owner = Class.forName(ownerClassName);
                // The descriptor is resolved with this class's loader, so every type it names has
                // to be visible there. Class.forName on the line above also uses this class's
                // loader, because this class is its caller.
                final MethodType methodType = MethodType.fromMethodDescriptorString(methodDescriptor, loader);
                MethodHandle mh;
                // Tags follow the JVM opcode numbers. 182 (invokevirtual) and 185
                // (invokeinterface) both need a receiver and use findVirtual, 184 (invokestatic)
                // uses findStatic, and any other tag is rejected.
                switch (tag) {
                    case 182:
                    case 185: {
                        mh = lookup.findVirtual(owner, methodName, methodType);
                        break;
                    }
                    case 184: {
                        mh = lookup.findStatic(owner, methodName, methodType);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // asType converts the found handle to the exact type the call site was requested
                // with. CallSiteCache.site later rejects any target whose type differs from that
                // request.
                final MethodHandle adapted = mh.asType(type);
                final Class wrapperClass = Class.forName(decodeHexString("", 1845828595));
                final Class methodHandleClass = Class.forName(decodeHexString("", -723753307));
                // The wrapper is built reflectively around the adapted handle and then given the
                // handle again through a one-argument method. The handle returned below comes from
                // that object, not directly from mh.
                wrapper = wrapperClass.getConstructor(methodHandleClass).newInstance(adapted);
                wrapperClass.getMethod(decodeHexString("", 60843700), methodHandleClass).invoke(wrapper, adapted);
            }
            catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            final Method m = wrapper.getClass().getMethod(decodeHexString("", 700589565));
            // ConstantCallSite fixes the target permanently. The cast requires the wrapper's
            // no-argument method to return a MethodHandle.
            return new ConstantCallSite((MethodHandle)m.invoke(wrapper));
        }
        catch (Throwable t2) {
            throw new BootstrapMethodError();
        }
    }
    /**
     * Parses the hex text into bytes and XORs each byte with a value mixed from a 25-entry table,
     * key and the hash of the calling method's name, read from the stack frame above this one. The
     * same input therefore decodes differently when called from a method with another name.
     */
    private static String decodeHexString(final String hex, int key) {
        final byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        final int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; ++i) {
            byte mask;
            // For non-negative i, i % 25 is always between 0 and 24, so every byte gets a table
            // entry and the default branch is never reached.
            switch (i % 25) {
                case 0: {
                    mask = -118;
                    break;
                }
                case 1: {
                    mask = 61;
                    break;
                }
                case 2: {
                    mask = 85;
                    break;
                }
                case 3: {
                    mask = -49;
                    break;
                }
                case 4: {
                    mask = 60;
                    break;
                }
                case 5: {
                    mask = 37;
                    break;
                }
                case 6: {
                    mask = 110;
                    break;
                }
                case 7: {
                    mask = -11;
                    break;
                }
                case 8: {
                    mask = 18;
                    break;
                }
                case 9: {
                    mask = 1;
                    break;
                }
                case 10: {
                    mask = 48;
                    break;
                }
                case 11: {
                    mask = -64;
                    break;
                }
                case 12: {
                    mask = 88;
                    break;
                }
                case 13: {
                    mask = -52;
                    break;
                }
                case 14: {
                    mask = -23;
                    break;
                }
                case 15: {
                    mask = 85;
                    break;
                }
                case 16: {
                    mask = 13;
                    break;
                }
                case 17: {
                    mask = 56;
                    break;
                }
                case 18: {
                    mask = -97;
                    break;
                }
                case 19: {
                    mask = -115;
                    break;
                }
                case 20: {
                    mask = 105;
                    break;
                }
                case 21: {
                    mask = 14;
                    break;
                }
                case 22: {
                    mask = 102;
                    break;
                }
                case 23: {
                    mask = -86;
                    break;
                }
                case 24: {
                    mask = -48;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int rotation = 25;
            // key changes inside this loop and its remainder is re-read on each pass, so the
            // number of passes depends on callerHash. A key with key % 3 <= 0, including any
            // negative key, skips the loop and leaves rotation at 25.
            for (int j = 0; j < key % 3; ++j) {
                key ^= callerHash;
                // An int rotate right by j. For j = 0 it leaves rotation unchanged; for j = 1 an
                // even value such as 26 becomes 13.
                rotation = rotation >>> j | rotation << -j;
                mask ^= rotation - 1;
                rotation++;
            }
            // Example: for i = 1 (table value 61) and key 3, the loop is skipped, so the byte is
            // XORed with 61 ^ 25 ^ 3 = 39. Only the low 8 bits of the mix affect the byte.
            bytes[i] ^= (byte)(mask ^ (rotation ^ key));
        }
        // new String(bytes) decodes with the platform default charset.
        return new String(bytes);
    }
    /**
     * Links call-site slot 0 with a no-argument void type, then runs its target. The static
     * initializer calls this before it assigns anything. A failed link is cached, so any later
     * call rethrows the same error.
     */
    private static void linkStatic() {
        CallSiteCache data = CallSiteCache.cells.get(0);
        if (data == null) {
            try {
                final MethodHandles.Lookup l = MethodHandles.lookup();
                // keep stores this site only if the slot is still empty and returns whatever the
                // slot then holds, so racing threads all use the first stored entry.
                data = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), l, "", voidType(), ""), null);
            }
            catch (LinkageError err) {
                data = CallSiteCache.keep(0, null, err);
            }
        }
        // invokeExact needs the call to match the target's type exactly, here no arguments and
        // void. site has already rejected any target of a different type.
        try {
            ((CallSite)data.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown) {
            // pass rethrows the Throwable unchanged, including checked ones, without declaring
            // them.
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Finds a static method of this class with bootstrapType's type, the same shape as __, and
     * caches the handle in slot 1. A reflective lookup failure is mapped to a LinkageError by
     * failure and cached like any other link error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache data = CallSiteCache.cells.get(1);
        if (data == null) {
            try {
                final MethodHandles.Lookup l = MethodHandles.lookup();
                final MethodHandle ret = l.findStatic(HackAlertTask.class, "", bootstrapType());
                data = CallSiteCache.keep(1, ret, null);
            }
            catch (ReflectiveOperationException reflectiveError) {
                data = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveError));
            }
            catch (LinkageError err) {
                data = CallSiteCache.keep(1, null, err);
            }
        }
        return (MethodHandle)data.get();
    }
    /**
     * The bootstrap type is (Lookup, String, MethodType, String) returning Object. site passes its
     * four arguments in exactly this order.
     */
    private static MethodType bootstrapType() {
        final Class[] parameterTypes = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, parameterTypes);
    }
    /**
     * Type requested for slot 0: no parameters and a void result.
     */
    private static MethodType voidType() {
        final Class[] parameterTypes = {};
        return MethodType.methodType(Void.TYPE, parameterTypes);
    }
    /**
     * Same link-once-then-invoke pattern as linkStatic, using slot 2 and the type (long)Field. The
     * long constant is passed through to the target, and the Field it returns is given back to the
     * caller.
     */
    private static Field linkField(final long constant) {
        CallSiteCache data = CallSiteCache.cells.get(2);
        if (data == null) {
            try {
                final MethodHandles.Lookup l = MethodHandles.lookup();
                data = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), l, "", longFieldType(), ""), null);
            }
            catch (LinkageError err) {
                data = CallSiteCache.keep(2, null, err);
            }
        }
        try {
            return (Field)((CallSite)data.get()).getTarget().invokeExact(constant);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Declares (long)Field; the cast and argument in linkField must produce this exact type for
     * invokeExact to succeed.
     */
    private static MethodType longFieldType() {
        final Class[] parameterTypes = { Long.TYPE };
        return MethodType.methodType(Field.class, parameterTypes);
    }
    /**
     * Slot 3 with type (Object)Object[]. The parameter is typed Object, so a String argument still
     * matches the linked type exactly.
     */
    private static Object[] linkArray(final Object constant) {
        CallSiteCache data = CallSiteCache.cells.get(3);
        if (data == null) {
            try {
                final MethodHandles.Lookup l = MethodHandles.lookup();
                data = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), l, "", objectArrayType(), ""), null);
            }
            catch (LinkageError err) {
                data = CallSiteCache.keep(3, null, err);
            }
        }
        try {
            return (Object[])((CallSite)data.get()).getTarget().invokeExact(constant);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Type shared by slots 3 and 6: one Object in, an Object array out.
     */
    private static MethodType objectArrayType() {
        final Class[] parameterTypes = { Object.class };
        return MethodType.methodType(Object[].class, parameterTypes);
    }
    /**
     * Slot 4 with type (int,int)String; both int constants are passed through to the target
     * unchanged.
     */
    private static String linkString(final int constant, final int constant2) {
        CallSiteCache data = CallSiteCache.cells.get(4);
        if (data == null) {
            try {
                final MethodHandles.Lookup l = MethodHandles.lookup();
                data = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), l, "", intIntStringType(), ""), null);
            }
            catch (LinkageError err) {
                data = CallSiteCache.keep(4, null, err);
            }
        }
        try {
            return (String)((CallSite)data.get()).getTarget().invokeExact(constant, constant2);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Type shared by slots 4 and 7: two ints in, a String out.
     */
    private static MethodType intIntStringType() {
        final Class[] parameterTypes = { Integer.TYPE, Integer.TYPE };
        return MethodType.methodType(String.class, parameterTypes);
    }
    /**
     * Slot 5 with type (long)Method; run invokes the Method it returns for the prefix.
     */
    private static Method linkMethod(final long constant) {
        CallSiteCache data = CallSiteCache.cells.get(5);
        if (data == null) {
            try {
                final MethodHandles.Lookup l = MethodHandles.lookup();
                data = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), l, "", longMethodType(), ""), null);
            }
            catch (LinkageError err) {
                data = CallSiteCache.keep(5, null, err);
            }
        }
        try {
            return (Method)((CallSite)data.get()).getTarget().invokeExact(constant);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Type shared by slots 5 and 8: a long in, a Method out.
     */
    private static MethodType longMethodType() {
        final Class[] parameterTypes = { Long.TYPE };
        return MethodType.methodType(Method.class, parameterTypes);
    }
    /**
     * Same type as linkArray but its own slot 6, so the separator path caches a separate call site
     * from the prefix path.
     */
    private static Object[] linkArrayAgain(final Object obj) {
        CallSiteCache data = CallSiteCache.cells.get(6);
        if (data == null) {
            try {
                final MethodHandles.Lookup l = MethodHandles.lookup();
                data = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), l, "", objectArrayType(), ""), null);
            }
            catch (LinkageError err) {
                data = CallSiteCache.keep(6, null, err);
            }
        }
        try {
            return (Object[])((CallSite)data.get()).getTarget().invokeExact(obj);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Slot 7, the separator counterpart of linkString, with its own cached site.
     */
    private static String linkStringAgain(final int constant, final int constant2) {
        CallSiteCache data = CallSiteCache.cells.get(7);
        if (data == null) {
            try {
                final MethodHandles.Lookup l = MethodHandles.lookup();
                data = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), l, "", intIntStringType(), ""), null);
            }
            catch (LinkageError err) {
                data = CallSiteCache.keep(7, null, err);
            }
        }
        try {
            return (String)((CallSite)data.get()).getTarget().invokeExact(constant, constant2);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Slot 8, the separator counterpart of linkMethod, with its own cached site.
     */
    private static Method linkMethodAgain(final long constant) {
        CallSiteCache data = CallSiteCache.cells.get(8);
        if (data == null) {
            try {
                final MethodHandles.Lookup l = MethodHandles.lookup();
                data = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), l, "", longMethodType(), ""), null);
            }
            catch (LinkageError err) {
                data = CallSiteCache.keep(8, null, err);
            }
        }
        try {
            return (Method)((CallSite)data.get()).getTarget().invokeExact(constant);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Slot 9 with type (long)int. loadClass uses the int result as an index into lookupCache and
     * nameCache, so it has to be between 0 and 6.
     */
    private static int linkIndex(final long info) {
        CallSiteCache data = CallSiteCache.cells.get(9);
        if (data == null) {
            try {
                final MethodHandles.Lookup l = MethodHandles.lookup();
                data = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), l, "", longIntType(), ""), null);
            }
            catch (LinkageError err) {
                data = CallSiteCache.keep(9, null, err);
            }
        }
        try {
            return (int)((CallSite)data.get()).getTarget().invokeExact(info);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Type shared by slots 9, 12 and 20: a long in, an int out.
     */
    private static MethodType longIntType() {
        final Class[] parameterTypes = { Long.TYPE };
        return MethodType.methodType(Integer.TYPE, parameterTypes);
    }
    /**
     * Slot 10. All three parameters are typed Object, so the call's symbolic type matches
     * objectsFieldType exactly, even though findField passes a Class, a String and a Class.
     */
    private static Field linkFindField(final Object cls, final Object field, final Object clazz) {
        CallSiteCache data = CallSiteCache.cells.get(10);
        if (data == null) {
            try {
                final MethodHandles.Lookup l = MethodHandles.lookup();
                data = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), l, "", objectsFieldType(), ""), null);
            }
            catch (LinkageError err) {
                data = CallSiteCache.keep(10, null, err);
            }
        }
        try {
            return (Field)((CallSite)data.get()).getTarget().invokeExact(cls, field, clazz);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Type shared by slots 10, 11, 15 and 16: three Objects in, a Field out.
     */
    private static MethodType objectsFieldType() {
        final Class[] parameterTypes = { Object.class, Object.class, Object.class };
        return MethodType.methodType(Field.class, parameterTypes);
    }
    /**
     * Slot 11, used by findField for each direct interface.
     */
    private static Field linkFindInterfaceField(final Object cls, final Object field, final Object clazz) {
        CallSiteCache data = CallSiteCache.cells.get(11);
        if (data == null) {
            try {
                final MethodHandles.Lookup l = MethodHandles.lookup();
                data = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), l, "", objectsFieldType(), ""), null);
            }
            catch (LinkageError err) {
                data = CallSiteCache.keep(11, null, err);
            }
        }
        try {
            return (Field)((CallSite)data.get()).getTarget().invokeExact(cls, field, clazz);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Slot 12; resolveField uses its int result as the slot index for both caches.
     */
    private static int linkIndexAgain(final long info) {
        CallSiteCache data = CallSiteCache.cells.get(12);
        if (data == null) {
            try {
                final MethodHandles.Lookup l = MethodHandles.lookup();
                data = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), l, "", longIntType(), ""), null);
            }
            catch (LinkageError err) {
                data = CallSiteCache.keep(12, null, err);
            }
        }
        try {
            return (int)((CallSite)data.get()).getTarget().invokeExact(info);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Slot 13; resolveField maps the parsed base-36 owner id to a Class through it.
     */
    private static Class linkOwnerClass(final long info) {
        CallSiteCache data = CallSiteCache.cells.get(13);
        if (data == null) {
            try {
                final MethodHandles.Lookup l = MethodHandles.lookup();
                data = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), l, "", longClassType(), ""), null);
            }
            catch (LinkageError err) {
                data = CallSiteCache.keep(13, null, err);
            }
        }
        try {
            return (Class)((CallSite)data.get()).getTarget().invokeExact(info);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Type shared by slots 13, 14, 17, 21, 22, 24 and 26: a long in, a Class out.
     */
    private static MethodType longClassType() {
        final Class[] parameterTypes = { Long.TYPE };
        return MethodType.methodType(Class.class, parameterTypes);
    }
    /**
     * Slot 14; resolveField maps the parsed base-36 type id to the field's Class through it.
     */
    private static Class linkFieldType(final long info) {
        CallSiteCache data = CallSiteCache.cells.get(14);
        if (data == null) {
            try {
                final MethodHandles.Lookup l = MethodHandles.lookup();
                data = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), l, "", longClassType(), ""), null);
            }
            catch (LinkageError err) {
                data = CallSiteCache.keep(14, null, err);
            }
        }
        try {
            return (Class)((CallSite)data.get()).getTarget().invokeExact(info);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Slot 15; resolveField calls it for each class on the superclass walk.
     */
    private static Field linkFindDeclaredField(final Object cls, final Object field, final Object clazz) {
        CallSiteCache data = CallSiteCache.cells.get(15);
        if (data == null) {
            try {
                final MethodHandles.Lookup l = MethodHandles.lookup();
                data = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), l, "", objectsFieldType(), ""), null);
            }
            catch (LinkageError err) {
                data = CallSiteCache.keep(15, null, err);
            }
        }
        try {
            return (Field)((CallSite)data.get()).getTarget().invokeExact(cls, field, clazz);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Slot 16; resolveField calls it for each direct interface of the class being walked.
     */
    private static Field linkFindInterfaceDeclaredField(final Object cls, final Object field, final Object clazz) {
        CallSiteCache data = CallSiteCache.cells.get(16);
        if (data == null) {
            try {
                final MethodHandles.Lookup l = MethodHandles.lookup();
                data = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), l, "", objectsFieldType(), ""), null);
            }
            catch (LinkageError err) {
                data = CallSiteCache.keep(16, null, err);
            }
        }
        try {
            return (Field)((CallSite)data.get()).getTarget().invokeExact(cls, field, clazz);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Slot 17; gives the class that resolveField continues with when a superclass is null.
     */
    private static Class linkRootClass(final long info) {
        CallSiteCache data = CallSiteCache.cells.get(17);
        if (data == null) {
            try {
                final MethodHandles.Lookup l = MethodHandles.lookup();
                data = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), l, "", longClassType(), ""), null);
            }
            catch (LinkageError err) {
                data = CallSiteCache.keep(17, null, err);
            }
        }
        try {
            return (Class)((CallSite)data.get()).getTarget().invokeExact(info);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Slot 18 with type (Object, Object, Object, int, Class[])Method. findMethod passes the class,
     * name, return type, parameter count and parameter types.
     */
    private static Method linkFindMethod(final Object cls, final Object method, final Object clazz, final int paramCount, final Class[] parameterTypes) {
        CallSiteCache data = CallSiteCache.cells.get(18);
        if (data == null) {
            try {
                final MethodHandles.Lookup l = MethodHandles.lookup();
                data = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), l, "", methodLookupType(), ""), null);
            }
            catch (LinkageError err) {
                data = CallSiteCache.keep(18, null, err);
            }
        }
        try {
            return (Method)((CallSite)data.get()).getTarget().invokeExact(cls, method, clazz, paramCount, parameterTypes);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Type shared by slots 18, 19, 23 and 25. paramCount is a primitive int here and has to stay
     * int for invokeExact to match.
     */
    private static MethodType methodLookupType() {
        final Class[] parameterTypes = { Object.class, Object.class, Object.class, Integer.TYPE, Class[].class };
        return MethodType.methodType(Method.class, parameterTypes);
    }
    /**
     * Slot 19, used by findMethod for each direct interface.
     */
    private static Method linkFindInterfaceMethod(final Object cls, final Object method, final Object clazz, final int paramCount, final Class[] parameterTypes) {
        CallSiteCache data = CallSiteCache.cells.get(19);
        if (data == null) {
            try {
                final MethodHandles.Lookup l = MethodHandles.lookup();
                data = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), l, "", methodLookupType(), ""), null);
            }
            catch (LinkageError err) {
                data = CallSiteCache.keep(19, null, err);
            }
        }
        try {
            return (Method)((CallSite)data.get()).getTarget().invokeExact(cls, method, clazz, paramCount, parameterTypes);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Slot 20; resolveMethod uses its int result as the slot index for both caches.
     */
    private static int linkSlot(final long info) {
        CallSiteCache data = CallSiteCache.cells.get(20);
        if (data == null) {
            try {
                final MethodHandles.Lookup l = MethodHandles.lookup();
                data = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), l, "", longIntType(), ""), null);
            }
            catch (LinkageError err) {
                data = CallSiteCache.keep(20, null, err);
            }
        }
        try {
            return (int)((CallSite)data.get()).getTarget().invokeExact(info);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Slot 21; resolveMethod maps the parsed base-36 owner id to a Class through it.
     */
    private static Class linkMethodOwner(final long info) {
        CallSiteCache data = CallSiteCache.cells.get(21);
        if (data == null) {
            try {
                final MethodHandles.Lookup l = MethodHandles.lookup();
                data = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), l, "", longClassType(), ""), null);
            }
            catch (LinkageError err) {
                data = CallSiteCache.keep(21, null, err);
            }
        }
        try {
            return (Class)((CallSite)data.get()).getTarget().invokeExact(info);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Slot 22; resolveMethod maps each parsed base-36 type id, parameters and return type alike,
     * to a Class.
     */
    private static Class linkParamType(final long info) {
        CallSiteCache data = CallSiteCache.cells.get(22);
        if (data == null) {
            try {
                final MethodHandles.Lookup l = MethodHandles.lookup();
                data = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), l, "", longClassType(), ""), null);
            }
            catch (LinkageError err) {
                data = CallSiteCache.keep(22, null, err);
            }
        }
        try {
            return (Class)((CallSite)data.get()).getTarget().invokeExact(info);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Slot 23; resolveMethod's first pass calls it for each class up the superclass chain.
     */
    private static Method linkFindDeclaredMethod(final Object cls, final Object method, final Object clazz, final int paramCount, final Class[] parameterTypes) {
        CallSiteCache data = CallSiteCache.cells.get(23);
        if (data == null) {
            try {
                final MethodHandles.Lookup l = MethodHandles.lookup();
                data = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), l, "", methodLookupType(), ""), null);
            }
            catch (LinkageError err) {
                data = CallSiteCache.keep(23, null, err);
            }
        }
        try {
            return (Method)((CallSite)data.get()).getTarget().invokeExact(cls, method, clazz, paramCount, parameterTypes);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Slot 24; gives the class for the first pass of resolveMethod when a superclass is null. That
     * pass stops if this class is the one just searched.
     */
    private static Class linkRootClassUnused(final long info) {
        CallSiteCache data = CallSiteCache.cells.get(24);
        if (data == null) {
            try {
                final MethodHandles.Lookup l = MethodHandles.lookup();
                data = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), l, "", longClassType(), ""), null);
            }
            catch (LinkageError err) {
                data = CallSiteCache.keep(24, null, err);
            }
        }
        try {
            return (Class)((CallSite)data.get()).getTarget().invokeExact(info);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Slot 25; resolveMethod's second pass calls it for each direct interface.
     */
    private static Method linkFindInterfaceMethodAgain(final Object cls, final Object method, final Object clazz, final int paramCount, final Class[] parameterTypes) {
        CallSiteCache data = CallSiteCache.cells.get(25);
        if (data == null) {
            try {
                final MethodHandles.Lookup l = MethodHandles.lookup();
                data = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), l, "", methodLookupType(), ""), null);
            }
            catch (LinkageError err) {
                data = CallSiteCache.keep(25, null, err);
            }
        }
        try {
            return (Method)((CallSite)data.get()).getTarget().invokeExact(cls, method, clazz, paramCount, parameterTypes);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Slot 26; gives the class for the second pass of resolveMethod when a superclass is null.
     */
    private static Class linkRootClassAgain(final long info) {
        CallSiteCache data = CallSiteCache.cells.get(26);
        if (data == null) {
            try {
                final MethodHandles.Lookup l = MethodHandles.lookup();
                data = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), l, "", longClassType(), ""), null);
            }
            catch (LinkageError err) {
                data = CallSiteCache.keep(26, null, err);
            }
        }
        try {
            return (Class)((CallSite)data.get()).getTarget().invokeExact(info);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * One immutable entry per link slot, holding either the linked object or the LinkageError
     * raised while linking it. Each link helper owns one fixed slot number from 0 to 26, and a
     * slot never changes after its first write.
     */
    private static final class CallSiteCache
    {
        /**
         * Shared by every link helper. AtomicReferenceArray makes the empty-slot check and the
         * first store atomic across threads.
         */
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object data;
        final LinkageError err;
        
        CallSiteCache(final Object data, final LinkageError err) {
            this.data = data;
            this.err = err;
        }
        
        /**
         * compareAndSet succeeds only on an empty slot, so the first entry stored wins. A losing
         * caller's entry is discarded, and it gets the winner's entry back, whether that entry
         * holds a value or an error.
         */
        static CallSiteCache keep(final int i, final Object data, final LinkageError err) {
            CallSiteCache.cells.compareAndSet(i, null, new CallSiteCache(data, err));
            return CallSiteCache.cells.get(i);
        }
        
        /**
         * Rethrows the cached error on every call, so a slot that failed to link keeps failing and
         * never retries.
         */
        Object get() {
            if (this.err != null) {
                throw this.err;
            }
            return this.data;
        }
        
        /**
         * Invokes the bootstrap handle with (lookup, name, type, info) and accepts the result only
         * if it is a CallSite whose target type equals args[2], the requested type. Errors pass
         * through as they are; any other Throwable, including both check failures here, is wrapped
         * in BootstrapMethodError.
         */
        static Object site(final MethodHandle mh, final Object... args) {
            try {
                final Object data = mh.invokeWithArguments(args);
                if (!(data instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)data).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return data;
            }
            catch (Error err) {
                throw err;
            }
            catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }
        
        /**
         * Requires a handle with at least two parameters, the first a Lookup, then invokes it. The
         * result goes through the identity handle for the class in args[2], which converts the
         * value to that type or throws if it cannot.
         */
        static Object constant(final MethodHandle mh, final Object... args) {
            try {
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(mh.invokeWithArguments(args));
            }
            catch (Error err) {
                throw err;
            }
            catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }
        
        /**
         * Reuses the cause when it is already a LinkageError. Otherwise it picks
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError by exception type, falls back
         * to IncompatibleClassChangeError, and sets the original cause, or the exception itself
         * when there is none, as the new error's cause.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            LinkageError err;
            if (ex.getCause() instanceof LinkageError) {
                err = (LinkageError)ex.getCause();
            }
            else {
                err = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    err = new IllegalAccessError(ex.getMessage());
                }
                if (ex instanceof NoSuchMethodException) {
                    err = new NoSuchMethodError(ex.getMessage());
                }
                if (ex instanceof NoSuchFieldException) {
                    err = new NoSuchFieldError(ex.getMessage());
                }
                err.initCause((ex.getCause() == null) ? ex : ex.getCause());
            }
            return err;
        }
        
        /**
         * Same unchecked rethrow as sneakyThrow: the erased cast lets any Throwable leave through
         * methods that declare no checked exceptions.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
        
        static {
            // 27 slots, one for each link helper numbered 0 to 26. A new slot number has to stay
            // below this size, or get and compareAndSet throw.
            cells = new AtomicReferenceArray<CallSiteCache>(27);
        }
    }
}
