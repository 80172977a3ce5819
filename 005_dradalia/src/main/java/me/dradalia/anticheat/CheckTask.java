/*
 * Reacts to the tps value from ServerVersion.getTps(). Above 18.5, run() makes one reflective call
 * for each type in the owner manager's enabled set, passing true. At 18.5 or below, it logs the
 * value and makes further reflective calls for each lower threshold crossed: 17.5, 17.0, 15.0 and
 * 12.0. The fields, methods and argument arrays for those calls come from lazily linked call
 * sites, cached in the 64-slot CallSiteLinkage.cells table, and from resolvers that turn packed
 * long keys into Class, Field and Method objects cached in the shared cachedMembers and
 * memberNames arrays. Text comes from two XOR decoders: decodeString, over the table unpacked at
 * class load, and decryptString, whose key depends on the name of the method that calls it.
 */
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
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.movement.ServerVersion;
import me.dradalia.aac.commands.AacLogger;

/**
 * Keeps the manager it serves and does its work in run(). Every instance shares the static tables
 * and link cells below, so the caches fill once per class load and later runs reuse them.
 */
class CheckTask implements Runnable {

    /**
     * Manager whose enabled-type set and plugin reference run() reads on every pass, through
     * HackTypeManager's static accessors. The constructor sets it once and nothing reassigns it.
     */
    final HackTypeManager owner;

    /**
     * Table built by the static initializer's unpacking loop. decodeString reads entries from it
     * and never writes it. Its length of two bounds the slots decodeString can use.
     */
    private static final String[] encryptedStrings;
    /**
     * Per-slot cache of decodeString results, the same length as encryptedStrings. A null entry
     * means that slot has not been decoded yet. The first request decodes the slot, and later
     * requests reuse the stored string.
     */
    private static final String[] decryptedStrings;
    /**
     * Resolution cache indexed by the slot number from decodeName. An entry starts as a String
     * (slot 2 starts as a Class). resolveClass, resolveField and resolveMethod overwrite it with
     * the resolved Class, Field or Method, so each resolver's instanceof String test tells
     * unresolved entries from resolved ones.
     */
    private static Object[] cachedMembers;
    /**
     * Decoded member descriptors, parallel to cachedMembers. decodeName fills an entry the first
     * time its slot is requested and treats any non-null entry as already decoded.
     */
    private static String[] memberNames;

    static {
        // Runs the no-argument linked call in cell 0 before any unpacking. Whatever that call
        // reaches must therefore not rely on encryptedStrings or decryptedStrings, which are still
        // unassigned at this point.
        linkSite0();
        // Unpacks the length-prefixed encrypted string chunks
        String[] decoded = new String[2];
        // Number of chunks stored so far. It indexes decoded, so the packed data may hold at most
        // as many chunks as decoded has slots, which is two.
        int count = 0;
        // packed holds length-prefixed chunks. The first chunk's length is fixed below, and each
        // later chunk is preceded by one char that gives its length.
        String packed = "";
        int packedLength = "".length();
        // Length of the first chunk, 28. The lengths of later chunks are read from the data.
        char chunkLength = '\u001c';
        // Starts at -1 because the loop increments before reading. The first pass reads from 0,
        // and on later passes the increment steps over the length char that index points at.
        int index = -1;
        while (true) {
            index++;
            // Copies the next chunk of chunkLength chars into an array so it can be decoded in
            // place without touching packed.
            char[] chunk = packed.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int key;
                // The key cycles with period 7 over positions in the chunk and restarts at
                // position 0 for each chunk. For example, position 9 uses case 2 because 9 % 7 is
                // 2.
                switch (position % 7) {
                    case 0:
                        key = 120;
                        break;
                    case 1:
                        key = 216;
                        break;
                    case 2:
                        key = 88;
                        break;
                    case 3:
                        key = 222;
                        break;
                    case 4:
                        key = 218;
                        break;
                    case 5:
                        key = 207;
                        break;
                    default:
                        key = 159;
                        break;
                }
                // Each char is XORed with 171 ^ key for its position. Applying the same mask twice
                // gives back the original char, so the same routine both codes and decodes.
                chunk[position] = (char) (chunk[position] ^ (171 ^ key));
                position++;
            } while (position < chunk.length);
            // Interns the decoded chunk and stores it in the next free slot of decoded.
            decoded[count++] = new String(chunk).intern();
            // Moves index to the char just after the chunk. If that char is inside packed it holds
            // the next chunk's length and the loop continues; otherwise the loop ends.
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            break;
        }
        // The unpacked table becomes encryptedStrings, and decodeString applies its own per-slot
        // pass on top of it. decryptedStrings starts all null, so each slot is decoded on first
        // use.
        encryptedStrings = decoded;
        decryptedStrings = new String[2];
    }

    /**
     * Only stores the manager. No other work happens until run() is called.
     */
    CheckTask(HackTypeManager owner) {
        this.owner = owner;
    }

    /**
     * Compares one tps sample with tiered thresholds. Above 18.5 it makes one call per enabled
     * type and returns. Otherwise it logs the value and then tests 17.5, 17.0, 15.0 and 12.0, each
     * test independent, so a lower value runs every block above it too. For example, 14.0 runs the
     * 17.5 block (two calls), the 17.0 block and the 15.0 block (warning plus call), but not the
     * 12.0 block.
     */
    @Override
    public void run() {
        // The outer try catches every Throwable, including causes unwrapped from
        // InvocationTargetException, and rethrows it unchanged through rethrow. This lets run()
        // raise checked exceptions despite Runnable's signature.
        try {
            // Read before the comparison result is used. A state of 0 ends run() with no logging
            // and no calls, however far the tps value is from the thresholds.
            int flag = FlowGuard.state();
            // Sampled once per run. Every threshold test below uses this one value, so all tiers
            // see the same number.
            double tps = ServerVersion.getTps();
            int comparison;
            try {
                // Three-way comparison with 18.5: 1 above, 0 equal, -1 below. Only a positive
                // result skips the logging path. Exactly 18.5 gives 0 and is logged, and NaN fails
                // both tests, gives -1 and is logged too.
                comparison = tps > 18.5 ? 1 : tps == 18.5 ? 0 : -1;
                // a zero control flag skips all work
                if (flag == 0) {
                    return;
                }
            } catch (RuntimeException e) {
                // A RuntimeException from the comparison or the state test is passed through the
                // linked calls in cells 2 and then 3, and whatever the outer call returns is
                // thrown.
                throw linkSite2(linkSite1(e));
            }
            // Strictly above 18.5 the per-type branch runs and returns, so nothing is logged and
            // no threshold block runs.
            if (comparison > 0) {
                // The enabled set is cast unchecked to Set<HackType>, so an element of another
                // type fails only at the loop variable's cast. Each iteration obtains its field,
                // arguments and method again through the cached linked calls.
                for (HackType type : (Set<HackType>) HackTypeManager.getEnabledTypes(owner)) {
                    try {
                        // The plugin is read from the owner on every iteration. The field found
                        // through cell 8 is then read from that plugin, and its value becomes the
                        // receiver of the reflective call.
                        AAC loopPlugin = HackTypeManager.getPlugin(owner);
                        Object loopTarget = linkSite7(838878399151961L).get(loopPlugin);
                        // Builds the two-element argument array (type, true) through cell 9, whose
                        // shape matches packArgs. The boolean is boxed.
                        Object[] loopArguments = linkSite8(type, true);
                        // Method found through cell 10. Its return value is discarded.
                        Method loopMethod = linkSite9(1214177492794379L);
                        try {
                            // Method.invoke wraps anything the target throws in
                            // InvocationTargetException. Unwrapping it here lets the target's own
                            // exception reach the outer catch and leave run() unchanged.
                            loopMethod.invoke(loopTarget, loopArguments);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    } catch (RuntimeException e) {
                        // A runtime failure in one iteration goes through cell 11 and ends the
                        // loop, so types after the failing one get no call on this run.
                        throw linkSite10(e);
                    }
                }
                return;
            }
            HackTypeManager manager;
            // The read of owner is wrapped like the other steps, and a RuntimeException there is
            // routed through cell 12.
            try {
                manager = owner;
            } catch (RuntimeException e) {
                throw linkSite11(e);
            }
            AAC plugin = HackTypeManager.getPlugin(manager);
            // The report logger is read from the plugin through the field found by cell 4 and cast
            // to AacLogger. A value of another type fails with ClassCastException.
            AacLogger sender = (AacLogger) linkSite3(873347096514324L).get(plugin);
            // The report line is the decoded message text followed by the raw tps value as
            // StringBuilder.append(double) prints it. For example, a sample of 16.25 appends as
            // 16.25.
            StringBuilder builder = new StringBuilder();
            // Decodes text through cell 6, whose (int, int) shape matches decodeString, and wraps
            // it as a one-element argument array through cell 5, whose shape matches packArg.
            Object[] messageArguments = linkSite4(linkSite5(4171, 2167));
            // Method found through cell 7; it turns the wrapped text into the report prefix.
            Method messageMethod = linkSite6(1042700190193685L);
            String message;
            try {
                // Invoked with a null receiver, so the resolved method must be static. Its result
                // is cast to String.
                message = (String) messageMethod.invoke(null, messageArguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Logged before any threshold block runs, so the report appears even if a later block
            // fails.
            sender.logMessage(builder.append(message).append(tps).toString());
            // Same three-way pattern against 17.5. Exactly 17.5 gives 0 and does not count as
            // below. NaN gives 1 here because both tests fail, so a NaN sample runs none of the
            // threshold blocks.
            comparison = tps < 17.5 ? -1 : tps == 17.5 ? 0 : 1;

            boolean belowFirst;
            try {
                // Only values strictly below the threshold run the block: 17.4 does, 17.5 does
                // not.
                belowFirst = comparison < 0;
            } catch (RuntimeException e) {
                // A failure in this test is routed through cell 13 and then cell 22, and the
                // result is thrown.
                throw linkSite21(linkSite12(e));
            }
            if (belowFirst) {
                try {
                    // First of two calls in this block. The receiver comes from the plugin field
                    // found by cell 14. The first argument is read from the field found by cell 16
                    // with a null receiver, so that field must be static.
                    AAC firstPlugin = HackTypeManager.getPlugin(owner);
                    Object firstTarget = linkSite13(838878399151961L).get(firstPlugin);
                    // The arguments are (that static value, true), packed through cell 15.
                    Object[] firstArguments = linkSite14(linkSite15(1086156114869362L).get(null), true);
                    // Found through cell 17 with the same method key that the other threshold
                    // blocks pass, so the blocks differ only in the static value they pass.
                    Method firstMethod = linkSite16(627203990518992L);
                    try {
                        // This first call's result is discarded without being cast, unlike the
                        // calls after it.
                        firstMethod.invoke(firstTarget, firstArguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // Second call in the block. It uses the same receiver-field key and method
                    // key, but its first argument comes from a different static field, key
                    // 669256991937746 through cell 20.
                    AAC secondPlugin = HackTypeManager.getPlugin(owner);
                    Object secondTarget = linkSite17(838878399151961L).get(secondPlugin);
                    Object[] secondArguments = linkSite18(linkSite19(669256991937746L).get(null), true);
                    Method secondMethod = linkSite20(627203990518992L);
                    // The result is cast to Boolean and unboxed before being dropped. A
                    // non-Boolean result raises ClassCastException and a null result raises
                    // NullPointerException.
                    try {
                        ((Boolean) secondMethod.invoke(secondTarget, secondArguments)).booleanValue();
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (RuntimeException e) {
                    // A failure in either call goes through cell 22, the same cell the test's
                    // handler ends in. If the first call fails, the second is skipped.
                    throw linkSite21(e);
                }
            }
            // Threshold 17.0, tested on the same sample whatever the 17.5 block did. A value of
            // 16.9 has already run the 17.5 block and runs this one as well.
            comparison = tps < 17.0 ? -1 : tps == 17.0 ? 0 : 1;

            boolean belowSecond;
            try {
                belowSecond = comparison < 0;
            } catch (RuntimeException e) {
                // A failure in this test is routed through cell 23 and then cell 28.
                throw linkSite27(linkSite22(e));
            }
            if (belowSecond) {
                try {
                    // One call: receiver from the plugin field through cell 24, arguments (static
                    // value through cell 26, true) packed through cell 25, and method through cell
                    // 27. The Boolean result is unboxed and dropped.
                    AAC thirdPlugin = HackTypeManager.getPlugin(owner);
                    Object thirdTarget = linkSite23(838878399151961L).get(thirdPlugin);
                    Object[] thirdArguments = linkSite24(linkSite25(951907089741812L).get(null), true);
                    Method thirdMethod = linkSite26(627203990518992L);
                    try {
                        ((Boolean) thirdMethod.invoke(thirdTarget, thirdArguments)).booleanValue();
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (RuntimeException e) {
                    // A failure anywhere in the 17.0 block goes through cell 28.
                    throw linkSite27(e);
                }
            }
            // Threshold 15.0. For example, 14.99 runs this block along with the 17.5 and 17.0
            // blocks.
            comparison = tps < 15.0 ? -1 : tps == 15.0 ? 0 : 1;

            boolean belowThird;
            try {
                belowThird = comparison < 0;
            } catch (RuntimeException e) {
                // A failure in this test is routed through cell 29 and then cell 38.
                throw linkSite37(linkSite28(e));
            }
            if (belowThird) {
                try {
                    AAC warningPlugin = HackTypeManager.getPlugin(owner);
                    // This block first logs a warning. The logger comes from the plugin field
                    // found by cell 30, which gets the same key as the report's logger field in
                    // cell 4.
                    AacLogger warningSender = (AacLogger) linkSite29(873347096514324L).get(warningPlugin);
                    // The warning text source comes from the decodeString-shaped call in cell 32
                    // with 4170 and -7044, wrapped as one argument through cell 31.
                    Object[] warningArguments = linkSite30(linkSite31(4170, -7044));
                    // Found through cell 33 with the same key as the report's message method, and
                    // invoked statically on the wrapped argument.
                    Method warningMethod = linkSite32(1042700190193685L);
                    String warning;
                    try {
                        warning = (String) warningMethod.invoke(null, warningArguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The warning is logged before the call below, so it appears even if that call
                    // fails.
                    warningSender.logMessage(warning);
                    // Then one call: receiver through cell 34, arguments (static value through
                    // cell 36, true) packed through cell 35, and method through cell 37.
                    AAC fourthPlugin = HackTypeManager.getPlugin(owner);
                    Object fourthTarget = linkSite33(838878399151961L).get(fourthPlugin);
                    Object[] fourthArguments = linkSite34(linkSite35(1139814373979156L).get(null), true);
                    Method fourthMethod = linkSite36(627203990518992L);
                    try {
                        ((Boolean) fourthMethod.invoke(fourthTarget, fourthArguments)).booleanValue();
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (RuntimeException e) {
                    // A failure anywhere in the 15.0 block goes through cell 38.
                    throw linkSite37(e);
                }
            }
            // Last threshold, 12.0. Only here does a value such as 11.0 add a fourth block, after
            // the three above have run.
            comparison = tps < 12.0 ? -1 : tps == 12.0 ? 0 : 1;

            boolean belowLast;
            try {
                belowLast = comparison < 0;
            } catch (RuntimeException e) {
                // A failure in this test passes through three linked calls, cells 43, 44 and then
                // 45, and the final result is thrown.
                throw linkSite44(linkSite43(linkSite42(e)));
            }
            if (belowLast) {
                try {
                    // One call: receiver through cell 39, arguments (static value through cell 41,
                    // true) packed through cell 40, and method through cell 42.
                    AAC lastPlugin = HackTypeManager.getPlugin(owner);
                    Object lastTarget = linkSite38(838878399151961L).get(lastPlugin);
                    Object[] lastArguments = linkSite39(linkSite40(739569254093226L).get(null), true);
                    Method lastMethod = linkSite41(627203990518992L);
                    try {
                        ((Boolean) lastMethod.invoke(lastTarget, lastArguments)).booleanValue();
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (RuntimeException e) {
                    // A failure in the 12.0 block goes through cell 45, the last step of this
                    // test's handler chain.
                    throw linkSite44(e);
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws its argument without wrapping and never returns. The throw keyword
            // only satisfies the compiler's flow analysis.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the exception unchanged, so a caller that throws the result throws the original
     * object.
     */
    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    /**
     * Decodes and caches one entry of encryptedStrings. The slot is index XOR 0x104B, kept to 16
     * bits. So 4171 (0x104B) maps to slot 0 and 4170 maps to slot 1, and only indexes whose low 16
     * bits are 0x104B or 0x104A land inside the two-slot tables. The first char picks a seed; the
     * two bytes of key, less that seed, become two running keys for even and odd positions.
     */
    private static String decodeString(int index, int key) {
        final int slot = (index ^ 0x104b) & 0xFFFF;
        // A null entry means this slot has not been decoded yet. The result is stored below, so
        // later calls for the slot return the cached string.
        if (decryptedStrings[slot] == null) {
            // Works on a copy of the coded chars, so encryptedStrings stays unchanged.
            final char[] chars = encryptedStrings[slot].toCharArray();
            int seed;
            // The seed is chosen from a fixed 256-entry table by the low byte of the first char;
            // chars above 255 count only by their low byte. The default branch covers 255, the one
            // value the listed cases miss.
            switch (chars[0] & 0XFF) {
                case 0:
                    seed = 0XED;
                    break;
                case 1:
                    seed = 0X2D;
                    break;
                case 2:
                    seed = 0X4C;
                    break;
                case 3:
                    seed = 0XCC;
                    break;
                case 4:
                    seed = 0X4F;
                    break;
                case 5:
                    seed = 0X8E;
                    break;
                case 6:
                    seed = 0X73;
                    break;
                case 7:
                    seed = 0XF0;
                    break;
                case 8:
                    seed = 0X5C;
                    break;
                case 9:
                    seed = 0XFF;
                    break;
                case 10:
                    seed = 0XC0;
                    break;
                case 11:
                    seed = 0XF6;
                    break;
                case 12:
                    seed = 0X5B;
                    break;
                case 13:
                    seed = 0X81;
                    break;
                case 14:
                    seed = 0XA9;
                    break;
                case 15:
                    seed = 0X33;
                    break;
                case 16:
                    seed = 0X58;
                    break;
                case 17:
                    seed = 0X44;
                    break;
                case 18:
                    seed = 0X7F;
                    break;
                case 19:
                    seed = 0XC7;
                    break;
                case 20:
                    seed = 0X4E;
                    break;
                case 21:
                    seed = 0XBD;
                    break;
                case 22:
                    seed = 0X7A;
                    break;
                case 23:
                    seed = 0X3F;
                    break;
                case 24:
                    seed = 0X76;
                    break;
                case 25:
                    seed = 0XF;
                    break;
                case 26:
                    seed = 0X3B;
                    break;
                case 27:
                    seed = 0XCD;
                    break;
                case 28:
                    seed = 0X5;
                    break;
                case 29:
                    seed = 0X74;
                    break;
                case 30:
                    seed = 0X88;
                    break;
                case 31:
                    seed = 0XF4;
                    break;
                case 32:
                    seed = 0XAB;
                    break;
                case 33:
                    seed = 0XCE;
                    break;
                case 34:
                    seed = 0X2;
                    break;
                case 35:
                    seed = 0X46;
                    break;
                case 36:
                    seed = 0XBB;
                    break;
                case 37:
                    seed = 0XA0;
                    break;
                case 38:
                    seed = 0XA4;
                    break;
                case 39:
                    seed = 0XAF;
                    break;
                case 40:
                    seed = 0X93;
                    break;
                case 41:
                    seed = 0XE7;
                    break;
                case 42:
                    seed = 0X15;
                    break;
                case 43:
                    seed = 0X82;
                    break;
                case 44:
                    seed = 0X61;
                    break;
                case 45:
                    seed = 0X17;
                    break;
                case 46:
                    seed = 0X66;
                    break;
                case 47:
                    seed = 0X99;
                    break;
                case 48:
                    seed = 0X57;
                    break;
                case 49:
                    seed = 0XB4;
                    break;
                case 50:
                    seed = 0X2C;
                    break;
                case 51:
                    seed = 0X48;
                    break;
                case 52:
                    seed = 0X45;
                    break;
                case 53:
                    seed = 0X6E;
                    break;
                case 54:
                    seed = 0X4B;
                    break;
                case 55:
                    seed = 0XEA;
                    break;
                case 56:
                    seed = 0X7B;
                    break;
                case 57:
                    seed = 0X97;
                    break;
                case 58:
                    seed = 0XEE;
                    break;
                case 59:
                    seed = 0X31;
                    break;
                case 60:
                    seed = 0X3;
                    break;
                case 61:
                    seed = 0X85;
                    break;
                case 62:
                    seed = 0X64;
                    break;
                case 63:
                    seed = 0X3A;
                    break;
                case 64:
                    seed = 0X43;
                    break;
                case 65:
                    seed = 0XFE;
                    break;
                case 66:
                    seed = 0XF2;
                    break;
                case 67:
                    seed = 0XFD;
                    break;
                case 68:
                    seed = 0X6B;
                    break;
                case 69:
                    seed = 0X36;
                    break;
                case 70:
                    seed = 0X7C;
                    break;
                case 71:
                    seed = 0X0;
                    break;
                case 72:
                    seed = 0XD8;
                    break;
                case 73:
                    seed = 0XB0;
                    break;
                case 74:
                    seed = 0X9E;
                    break;
                case 75:
                    seed = 0XC9;
                    break;
                case 76:
                    seed = 0XD5;
                    break;
                case 77:
                    seed = 0X62;
                    break;
                case 78:
                    seed = 0XDF;
                    break;
                case 79:
                    seed = 0XD9;
                    break;
                case 80:
                    seed = 0XA7;
                    break;
                case 81:
                    seed = 0XFB;
                    break;
                case 82:
                    seed = 0X1B;
                    break;
                case 83:
                    seed = 0X5A;
                    break;
                case 84:
                    seed = 0XA8;
                    break;
                case 85:
                    seed = 0X69;
                    break;
                case 86:
                    seed = 0XE8;
                    break;
                case 87:
                    seed = 0X4A;
                    break;
                case 88:
                    seed = 0X27;
                    break;
                case 89:
                    seed = 0X47;
                    break;
                case 90:
                    seed = 0XB8;
                    break;
                case 91:
                    seed = 0X40;
                    break;
                case 92:
                    seed = 0XA2;
                    break;
                case 93:
                    seed = 0X70;
                    break;
                case 94:
                    seed = 0X49;
                    break;
                case 95:
                    seed = 0X1;
                    break;
                case 96:
                    seed = 0XAD;
                    break;
                case 97:
                    seed = 0X56;
                    break;
                case 98:
                    seed = 0XBE;
                    break;
                case 99:
                    seed = 0X24;
                    break;
                case 100:
                    seed = 0XFC;
                    break;
                case 101:
                    seed = 0X16;
                    break;
                case 102:
                    seed = 0XFA;
                    break;
                case 103:
                    seed = 0XE5;
                    break;
                case 104:
                    seed = 0XAA;
                    break;
                case 105:
                    seed = 0X50;
                    break;
                case 106:
                    seed = 0XF1;
                    break;
                case 107:
                    seed = 0XB;
                    break;
                case 108:
                    seed = 0XE;
                    break;
                case 109:
                    seed = 0X6C;
                    break;
                case 110:
                    seed = 0X35;
                    break;
                case 111:
                    seed = 0X9D;
                    break;
                case 112:
                    seed = 0XDE;
                    break;
                case 113:
                    seed = 0X13;
                    break;
                case 114:
                    seed = 0XF7;
                    break;
                case 115:
                    seed = 0X1C;
                    break;
                case 116:
                    seed = 0X84;
                    break;
                case 117:
                    seed = 0X28;
                    break;
                case 118:
                    seed = 0XBA;
                    break;
                case 119:
                    seed = 0X6D;
                    break;
                case 120:
                    seed = 0X20;
                    break;
                case 121:
                    seed = 0X98;
                    break;
                case 122:
                    seed = 0XEF;
                    break;
                case 123:
                    seed = 0XF5;
                    break;
                case 124:
                    seed = 0X8;
                    break;
                case 125:
                    seed = 0X12;
                    break;
                case 126:
                    seed = 0X78;
                    break;
                case 127:
                    seed = 0X22;
                    break;
                case 128:
                    seed = 0XD7;
                    break;
                case 129:
                    seed = 0X7;
                    break;
                case 130:
                    seed = 0XC3;
                    break;
                case 131:
                    seed = 0X5D;
                    break;
                case 132:
                    seed = 0X8A;
                    break;
                case 133:
                    seed = 0XC8;
                    break;
                case 134:
                    seed = 0XDB;
                    break;
                case 135:
                    seed = 0X4D;
                    break;
                case 136:
                    seed = 0X14;
                    break;
                case 137:
                    seed = 0X9A;
                    break;
                case 138:
                    seed = 0XC;
                    break;
                case 139:
                    seed = 0X1F;
                    break;
                case 140:
                    seed = 0XC2;
                    break;
                case 141:
                    seed = 0X39;
                    break;
                case 142:
                    seed = 0XE4;
                    break;
                case 143:
                    seed = 0X5F;
                    break;
                case 144:
                    seed = 0X7E;
                    break;
                case 145:
                    seed = 0XE0;
                    break;
                case 146:
                    seed = 0X2E;
                    break;
                case 147:
                    seed = 0XE9;
                    break;
                case 148:
                    seed = 0XCF;
                    break;
                case 149:
                    seed = 0X71;
                    break;
                case 150:
                    seed = 0X83;
                    break;
                case 151:
                    seed = 0X51;
                    break;
                case 152:
                    seed = 0XDA;
                    break;
                case 153:
                    seed = 0XB7;
                    break;
                case 154:
                    seed = 0XD2;
                    break;
                case 155:
                    seed = 0X53;
                    break;
                case 156:
                    seed = 0X18;
                    break;
                case 157:
                    seed = 0XBF;
                    break;
                case 158:
                    seed = 0XF9;
                    break;
                case 159:
                    seed = 0X52;
                    break;
                case 160:
                    seed = 0XB9;
                    break;
                case 161:
                    seed = 0XC6;
                    break;
                case 162:
                    seed = 0XBC;
                    break;
                case 163:
                    seed = 0X75;
                    break;
                case 164:
                    seed = 0X63;
                    break;
                case 165:
                    seed = 0X25;
                    break;
                case 166:
                    seed = 0X94;
                    break;
                case 167:
                    seed = 0X3C;
                    break;
                case 168:
                    seed = 0X89;
                    break;
                case 169:
                    seed = 0XCB;
                    break;
                case 170:
                    seed = 0X1D;
                    break;
                case 171:
                    seed = 0XD4;
                    break;
                case 172:
                    seed = 0XC1;
                    break;
                case 173:
                    seed = 0X8D;
                    break;
                case 174:
                    seed = 0X30;
                    break;
                case 175:
                    seed = 0XB2;
                    break;
                case 176:
                    seed = 0X95;
                    break;
                case 177:
                    seed = 0X19;
                    break;
                case 178:
                    seed = 0XB1;
                    break;
                case 179:
                    seed = 0XD1;
                    break;
                case 180:
                    seed = 0X92;
                    break;
                case 181:
                    seed = 0X6F;
                    break;
                case 182:
                    seed = 0X2A;
                    break;
                case 183:
                    seed = 0X79;
                    break;
                case 184:
                    seed = 0X3D;
                    break;
                case 185:
                    seed = 0X86;
                    break;
                case 186:
                    seed = 0XE2;
                    break;
                case 187:
                    seed = 0XF8;
                    break;
                case 188:
                    seed = 0X77;
                    break;
                case 189:
                    seed = 0XAE;
                    break;
                case 190:
                    seed = 0XF3;
                    break;
                case 191:
                    seed = 0XD3;
                    break;
                case 192:
                    seed = 0X60;
                    break;
                case 193:
                    seed = 0X8B;
                    break;
                case 194:
                    seed = 0X32;
                    break;
                case 195:
                    seed = 0X67;
                    break;
                case 196:
                    seed = 0X6;
                    break;
                case 197:
                    seed = 0X96;
                    break;
                case 198:
                    seed = 0X9B;
                    break;
                case 199:
                    seed = 0XC5;
                    break;
                case 200:
                    seed = 0XB3;
                    break;
                case 201:
                    seed = 0XA1;
                    break;
                case 202:
                    seed = 0XA5;
                    break;
                case 203:
                    seed = 0X4;
                    break;
                case 204:
                    seed = 0X11;
                    break;
                case 205:
                    seed = 0XDD;
                    break;
                case 206:
                    seed = 0X7D;
                    break;
                case 207:
                    seed = 0X26;
                    break;
                case 208:
                    seed = 0XD;
                    break;
                case 209:
                    seed = 0X2B;
                    break;
                case 210:
                    seed = 0XE6;
                    break;
                case 211:
                    seed = 0XA;
                    break;
                case 212:
                    seed = 0X38;
                    break;
                case 213:
                    seed = 0X37;
                    break;
                case 214:
                    seed = 0X21;
                    break;
                case 215:
                    seed = 0X6A;
                    break;
                case 216:
                    seed = 0X1E;
                    break;
                case 217:
                    seed = 0X3E;
                    break;
                case 218:
                    seed = 0X90;
                    break;
                case 219:
                    seed = 0XCA;
                    break;
                case 220:
                    seed = 0XB6;
                    break;
                case 221:
                    seed = 0X29;
                    break;
                case 222:
                    seed = 0X9;
                    break;
                case 223:
                    seed = 0X91;
                    break;
                case 224:
                    seed = 0XDC;
                    break;
                case 225:
                    seed = 0XA3;
                    break;
                case 226:
                    seed = 0X42;
                    break;
                case 227:
                    seed = 0XEC;
                    break;
                case 228:
                    seed = 0XE3;
                    break;
                case 229:
                    seed = 0X68;
                    break;
                case 230:
                    seed = 0X54;
                    break;
                case 231:
                    seed = 0X8C;
                    break;
                case 232:
                    seed = 0XAC;
                    break;
                case 233:
                    seed = 0X59;
                    break;
                case 234:
                    seed = 0X5E;
                    break;
                case 235:
                    seed = 0XD6;
                    break;
                case 236:
                    seed = 0XB5;
                    break;
                case 237:
                    seed = 0X72;
                    break;
                case 238:
                    seed = 0X9F;
                    break;
                case 239:
                    seed = 0X8F;
                    break;
                case 240:
                    seed = 0XEB;
                    break;
                case 241:
                    seed = 0X55;
                    break;
                case 242:
                    seed = 0XD0;
                    break;
                case 243:
                    seed = 0XE1;
                    break;
                case 244:
                    seed = 0X1A;
                    break;
                case 245:
                    seed = 0X34;
                    break;
                case 246:
                    seed = 0X10;
                    break;
                case 247:
                    seed = 0X87;
                    break;
                case 248:
                    seed = 0XC4;
                    break;
                case 249:
                    seed = 0X2F;
                    break;
                case 250:
                    seed = 0X9C;
                    break;
                case 251:
                    seed = 0X65;
                    break;
                case 252:
                    seed = 0X80;
                    break;
                case 253:
                    seed = 0X23;
                    break;
                case 254:
                    seed = 0X41;
                    break;
                default:
                    seed = 0XA6;
            }
            // Low byte of key minus the seed, wrapped into 0..255. For example, key -7044 masks to
            // 0xE47C, so its low byte is 124. With a seed of 200, 124 - 200 = -76 wraps to 180.
            int evenKey = (key & 0xFF) - seed;
            if (evenKey < 0) evenKey = evenKey + 256;
            // High byte of key's low 16 bits minus the seed, wrapped the same way. For -7044 that
            // byte is 228 (0xE4); for 2167 (0x0877) it is 8.
            int oddKey = ((key & 0xFFFF) >>> 8) - seed;
            if (oddKey < 0) oddKey = oddKey + 256;
            int position = 0;
            while (position < chars.length) {
                // Even and odd positions use separate keys, so the string is decoded as two
                // interleaved streams.
                int parity = position % 2;
                char current = chars[position];
                switch (parity) {
                    case 0:
                        chars[position] = (char) (current ^ evenKey);
                        // The key is rotated left by 5 within 8 bits and then mixed with the
                        // decoded char, not the coded one. A char can therefore only be decoded
                        // after every earlier char of the same parity. For example, a key of 1
                        // rotates to 32 before the XOR.
                        evenKey = (evenKey << 5 | evenKey >>> 3) ^ chars[position];
                        // Masking after the XOR keeps the key in 0..255, even when the char or the
                        // shifted bits go beyond 8 bits.
                        evenKey = evenKey & 0XFF;
                        break;
                    default:
                        // Odd positions follow the same rotate-and-mix rule using oddKey.
                        chars[position] = (char) (current ^ oddKey);
                        oddKey = (oddKey << 5 | oddKey >>> 3) ^ chars[position];
                        oddKey = oddKey & 0XFF;
                        break;
                }
                position = position + 1;
            }
            // Interned and cached, so later calls for this slot skip all of the work above.
            decryptedStrings[slot] = new String(chars).intern();
        }
        return decryptedStrings[slot];
    }

    /**
     * Decodes the member descriptor for the slot packed into key and returns that slot. The top 18
     * bits (key >>> 46) give the slot. Bits 42 to 47 choose an offset from a 64-entry table, so
     * bits 46 and 47 count toward both. The low 42 bits hold six 7-bit values which, less the
     * offset mod 128, form a repeating XOR mask. For example, 838878399151961 >>> 46 is 11, and
     * its bits 42 to 47 are 62, which picks an offset of 7.
     */
    private static int decodeName(long key) {
        int index = (int) (key >>> 46);
        // An already decoded slot returns at once. This includes slot 2, whose name initArrays
        // sets directly.
        if (memberNames[index] != null) return index;
        // The coded descriptor is only read; the decoded copy goes into memberNames.
        Object encoded = cachedMembers[index];
        int shift = 0;
        switch ((int) (key >>> 42 & 0X3F)) {
            case 0:
                shift = 0X33;
                break;
            case 1:
                shift = 0X35;
                break;
            case 2:
                shift = 0X29;
                break;
            case 3:
                shift = 0X2A;
                break;
            case 4:
                shift = 0XB;
                break;
            case 5:
                shift = 0X25;
                break;
            case 6:
                shift = 0X22;
                break;
            case 7:
                shift = 0X17;
                break;
            case 8:
                shift = 0X3C;
                break;
            case 9:
                shift = 0X18;
                break;
            case 10:
                shift = 0X19;
                break;
            case 11:
                shift = 0X3F;
                break;
            case 12:
                shift = 0X3B;
                break;
            case 13:
                shift = 0X3E;
                break;
            case 14:
                shift = 0X2;
                break;
            case 15:
                shift = 0X0;
                break;
            case 16:
                shift = 0XA;
                break;
            case 17:
                shift = 0X1D;
                break;
            case 18:
                shift = 0X30;
                break;
            case 19:
                shift = 0X2E;
                break;
            case 20:
                shift = 0X37;
                break;
            case 21:
                shift = 0X23;
                break;
            case 22:
                shift = 0X24;
                break;
            case 23:
                shift = 0XF;
                break;
            case 24:
                shift = 0X3;
                break;
            case 25:
                shift = 0X26;
                break;
            case 26:
                shift = 0X20;
                break;
            case 27:
                shift = 0X12;
                break;
            case 28:
                shift = 0X16;
                break;
            case 29:
                shift = 0X5;
                break;
            case 30:
                shift = 0X6;
                break;
            case 31:
                shift = 0X1F;
                break;
            case 32:
                shift = 0X28;
                break;
            case 33:
                shift = 0X36;
                break;
            case 34:
                shift = 0X2B;
                break;
            case 35:
                shift = 0X1;
                break;
            case 36:
                shift = 0X2D;
                break;
            case 37:
                shift = 0X4;
                break;
            case 38:
                shift = 0X1C;
                break;
            case 39:
                shift = 0XD;
                break;
            case 40:
                shift = 0X3D;
                break;
            case 41:
                shift = 0XC;
                break;
            case 42:
                shift = 0XE;
                break;
            case 43:
                shift = 0X39;
                break;
            case 44:
                shift = 0X3A;
                break;
            case 45:
                shift = 0X9;
                break;
            case 46:
                shift = 0X1E;
                break;
            case 47:
                shift = 0X32;
                break;
            case 48:
                shift = 0X1A;
                break;
            case 49:
                shift = 0X27;
                break;
            case 50:
                shift = 0X31;
                break;
            case 51:
                shift = 0X8;
                break;
            case 52:
                shift = 0X13;
                break;
            case 53:
                shift = 0X1B;
                break;
            case 54:
                shift = 0X15;
                break;
            case 55:
                shift = 0X14;
                break;
            case 56:
                shift = 0X34;
                break;
            case 57:
                shift = 0X21;
                break;
            case 58:
                shift = 0X38;
                break;
            case 59:
                shift = 0X2C;
                break;
            case 60:
                shift = 0X11;
                break;
            case 61:
                shift =0X10;
                break;
            case 62:
                shift = 0X7;
                break;
            default:
                shift = 0X2F;
        }
        int offset = shift;
        int[] keys = new int[6];
        int i = 0;
        while (i < 6) {
            // keys[0] comes from bits 35 to 41 and keys[5] from bits 0 to 6. Each has the offset
            // subtracted and is wrapped into 0..127. For example, a 7-bit value of 3 with offset 7
            // gives 3 - 7 + 128 = 124.
            keys[i] = (int) (key >>> 7 * (5 - i) & 0X7F) - offset;
            if (keys[i] < 0) keys[i] = keys[i] + 128;
            i++;
        }
        char[] chars = ((String) encoded).toCharArray();
        int position = 0;
        while (position < chars.length) {
            // The masks repeat every six chars, so char 6 uses keys[0] again.
            int mask = keys[position % keys.length];
            // A zero mask stops decoding at that char and leaves it, and every char after it, as
            // coded. So if any 7-bit value equals the offset, only a prefix is decoded.
            if (mask == 0) break;
            chars[position] = (char) (chars[position] ^ mask);
            position++;
        }
        // Cached without interning, unlike decodeString results, so the early return handles every
        // later call for this slot.
        memberNames[index] = new String(chars);
        return index;
    }

    /**
     * Creates the two 18-slot member tables and fills them. Every slot except 2 starts as a String
     * for decodeName to decode. Slot 2 holds boolean.class with its name already set, so
     * decodeName returns without decoding and resolveClass returns the Class directly.
     */
    static private  void initArrays() {
        // Both tables are replaced whole, so any resolutions cached earlier are discarded.
        memberNames = new String[18];
        Object[] members = new Object[18];
        cachedMembers = members;
        members[0] = "";
        members[1] = "";
        members[2] = boolean.class;
        memberNames[2] = "";
        members[3] = "";
        members[4] = "";
        members[5] = "";
        members[6] = "";
        members[7] = "";
        members[8] = "";
        members[9] = "";
        members[10] = "";
        members[11] = "";
        members[12] = "";
        members[13] = "";
        members[14] = "";
        members[15] = "";
        members[16] = "";
        members[17] = "";
    }

    /**
     * Returns the Class for a key, loading it on first use. The linked call in cell 46 turns the
     * key into a slot. A String entry there means the class is not loaded yet, so the decoded name
     * from memberNames is loaded and the entry is replaced by the Class.
     */
    static private Class resolveClass(long key) {
        Class type = null;
        int index = linkSite45(key);
        Object member = cachedMembers[index];
        if (member instanceof String) {
            try {
                // Class.forName(String) uses this class's loader and initializes the loaded class.
                type = Class.forName(memberNames[index]);
                cachedMembers[index] = type;
                return type;
            } catch (Exception e) {
                // Any failure, such as ClassNotFoundException, is rethrown as a RuntimeException
                // that carries only the original's toString text, without the original as its
                // cause.
                throw new RuntimeException(e.toString());
            }
        } else {
            // Already loaded, or preset as slot 2 is: the entry is cast and returned without a
            // lookup.
            type = (Class) member;
            return type;
        }
    }

    /**
     * Scans the class's own declared fields, at any access level, for one whose name equals name
     * and whose type is exactly fieldType. The type test is identity, so a subtype does not match.
     * Returns null when nothing matches; inherited fields are not seen.
     */
    static private Field findDeclaredField(final Class type, final String name, final Class fieldType) {
        Field[] fields = type.getDeclaredFields();
        int i = 0;
        while (i < fields.length) {
            Field field = fields[i];
            if (field.getName().equals(name)) {
                if (field.getType() == fieldType) {
                    return field;
                }
            }
            i = i + 1;
        }
        return null;
    }

    /**
     * Tries the class's own fields through cell 48, then the own fields of each directly
     * implemented interface through cell 49, in getInterfaces order. Superclasses and
     * superinterfaces are not searched. Returns null if nothing matches.
     */
    static private Field findField(Class type, String name, Class fieldType) {
        Field field = linkSite46(type, name, fieldType);
        if (field != null) return field;
        Class[] interfaces = type.getInterfaces();
        if (interfaces != null) {
            int i = 0;
            while (i < interfaces.length) {
                field = linkSite47(interfaces[i], name, fieldType);
                if (field != null) return field;
                i = i + 1;
            }
        }
        return null;
    }

    /**
     * Returns the Field for a key, resolving and caching it on first use. The decoded descriptor
     * has three parts split by char 8: a base-36 key for the declaring class, the field name, and
     * a base-36 key for the field type. The search climbs from the declaring class through its
     * superclasses, checking each level's own fields and then its direct interfaces' fields, and
     * caches the first match.
     */
    static private Field resolveField(long key) {
        int index = linkSite48(key);
        Object member = cachedMembers[index];
        if (member instanceof String) {
            String descriptor = memberNames[index];
            // Char code 8 is the separator; indexOf(int) treats the 8 as a code point.
            int separator = descriptor.indexOf(8);
            // Parsed as a base-36 long, where "z" is 35 and "10" is 36, then resolved to a Class
            // through cell 50.
            Class declaringClass = linkSite49(Long.parseLong(descriptor.substring(0, separator), 36));
            int start = separator + 1;
            // The next separator ends the name. The type key runs from just after it to the end of
            // the descriptor and is resolved through cell 51.
            separator = descriptor.indexOf(8, start);
            String name = descriptor.substring(start, separator);
            start = separator + 1;
            Class fieldType = linkSite50(Long.parseLong(descriptor.substring(start), 36));
            // This loop has no exit condition; it ends only by returning a match or throwing.
            for (Class current = declaringClass; ; ) {
                // Own fields of the current level are checked through cell 52, and its direct
                // interfaces through cell 53 below.
                Field field = linkSite51(current, name, fieldType);
                if (field != null) {
                    cachedMembers[index] = field;
                    return field;
                }
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    int i = 0;
                    while (i < interfaces.length) {
                        field = linkSite52(interfaces[i], name, fieldType);
                        if (field != null) {
                            cachedMembers[index] = field;
                            return field;
                        }
                        i = i + 1;
                    }
                }

                // A class whose name equals the stop literal ends the search with a
                // RuntimeException naming the declaring class, the field type and the field name.
                String currentName = current.getName();
                if (currentName.equals("")) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("").append(declaringClass.getName()).append(' ').append(fieldType.getName()).append(' ').append(name);
                    throw new RuntimeException(buffer.toString());
                }
                // Climbs one level. When getSuperclass gives null, as for Object, an interface or
                // a primitive, the walk continues with the class that cell 54 returns for a fixed
                // key.
                current = current.getSuperclass();
                if (current == null) current = linkSite53(466772137614659L);
            }
        }
        // Resolved before: the cached Field is returned without a search.
        return (Field) member;
    }

    /**
     * Builds a two-element argument array for Method.invoke, with flag boxed to Boolean.
     */
    static private Object[] packArgs(Object value, boolean flag) {
        return new Object[] { value, flag };
    }

    /**
     * Builds a one-element argument array for Method.invoke.
     */
    static private Object[] packArg(Object value) {
        return new Object[] { value };
    }

    /**
     * Scans the class's own declared methods for one with the given name, exactly the given return
     * type, exactly count parameters and identical parameter types in order. Returns the first
     * match in getDeclaredMethods order, or null. parameters must hold at least count entries.
     */
    static private Method findDeclaredMethod(final Class type, final String name, final Class returnType, final int count, final Class[] parameters) {
        Method[] methods = type.getDeclaredMethods();
        int i = 0;
        while (i < methods.length) {
            Method method = methods[i];
            if (method.getName().equals(name)) {
                if (method.getReturnType() == returnType){
                    
                    Class[] parameterTypes = method.getParameterTypes();
                    // The count is checked first so the position loop can safely index
                    // parameterTypes up to count.
                    if (parameterTypes.length == count) {
                        int position = 0;
                        for (; ; ) {
                            // Every position has matched. With count 0 this happens at once, so
                            // any no-argument method with the right name and return type matches.
                            if (position >= count) return method;
                            // Identity comparison: int.class and Integer.class differ, and so do a
                            // class and its subclass.
                            if (parameterTypes[position] != parameters[position]) break;
                            position = position + 1;
                        }
                    }
                }
            }
            i = i + 1;
        }
        return null;
    }

    /**
     * Tries the class's own methods through cell 55, then each direct interface's own methods
     * through cell 56. Returns null if neither matches; superclasses and superinterfaces are not
     * searched.
     */
    static private Method findMethod(final Class type, final String name, final Class returnType, final int count, final Class[] parameters) {
        Method method = linkSite54(type, name, returnType, count, parameters);
        if (method != null) return method;
        Class[] interfaces = type.getInterfaces();
        if (interfaces != null) {
            int i = 0;
            while (i < interfaces.length) {
                method = linkSite55(interfaces[i], name, returnType, count, parameters);
                if (method != null) return method;
                i++;
            }
        }
        return null;
    }

    /**
     * Returns the Method for a key, resolving and caching it on first use. The decoded descriptor
     * is a base-36 class key and the name, then base-36 type keys, each part followed by char 8.
     * The last type key is the return type and the ones before it are parameter types. A first
     * walk searches the declaring class and its superclasses; a second walk searches the direct
     * interfaces at each of those levels.
     */
    static private Method resolveMethod(long key) {
        int index = linkSite56(key);
        Object member = cachedMembers[index];
        if (member instanceof String) {
            String descriptor = memberNames[index];
            int separator = descriptor.indexOf(8);
            // Declaring class resolved through cell 58.
            Class declaringClass = linkSite57(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            int nameEnd = descriptor.indexOf(8, separator);
            String name = descriptor.substring(separator, nameEnd);
            int typeCount = -1;
            int position = nameEnd;
            // Counts the separators after the one that ends the name. Each type key ends in one,
            // so for C, name, P1, P2 and R, each followed by char 8, the count is 3: two
            // parameters and a return type.
            do {
                typeCount++;
                position++;
            } while ((position = descriptor.indexOf(8, position)) > -1);
            int parameterCount;
            // A descriptor with one type key gives zero parameters and an empty array.
            Class[] parameterTypes = new Class[parameterCount = typeCount - 1];
            // the last type read is the return type
            Class returnType = null;
            int start = nameEnd + 1;
            for (int i = 0; i < typeCount; i++) {
                int end = descriptor.indexOf(8, start);
                // Each key is resolved through cell 59. After the loop, returnType holds the last
                // key's class; the earlier ones were also stored as parameters.
                returnType = linkSite58(Long.parseLong(descriptor.substring(start, end), 36));
                if (i < parameterCount) {
                    parameterTypes[i] = returnType;
                }
                start = end + 1;
            }
            Class current = declaringClass;
            while (true) {
                // Checks only the current class's own methods, through cell 60.
                Method method = linkSite59(current, name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    cachedMembers[index] = method;
                    return method;
                }
                // A class whose name equals the stop literal ends the class walk without a match.
                if (current.getName().equals("")) {
                    break;
                }
                Class searchedClass = current;
                // At the top of a hierarchy the walk jumps to the class that cell 61 returns for a
                // fixed key. If that is the class just searched, the walk stops instead of
                // searching it again.
                if ((current = current.getSuperclass()) == null) {
                    current = linkSite60(466772137614659L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            // The second walk covers the same levels but searches each level's direct interfaces
            // through cell 62. An interface method is therefore found only when no class in the
            // first walk declares a match.
            Class searched = declaringClass;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method method = linkSite61(interfaces[i], name, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            cachedMembers[index] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName().equals("")) {
                    break;
                }
                // Climbs the same way, using the fixed-key fallback from cell 63.
                if ((searched = searched.getSuperclass()) == null) {
                    searched = linkSite62(466772137614659L);
                }
            }
            // No match anywhere. The RuntimeException message lists the declaring class, return
            // type, name and parameter type names in parentheses.
            StringBuffer buffer = new StringBuffer();
            buffer.append("").append(declaringClass.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(name).append('(');
            int i = 0;
            while (i < parameterCount) {
                buffer.append(parameterTypes[i].getName());
                if (++i < parameterCount) {
                    buffer.append("");
                }
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        // Resolved before: the cached Method is returned without a search.
        return (Method) member;
    }

    // Invokedynamic bootstrap; decryptString keys on this method's name, so the name stays as is
    static private Object __(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        // Bootstrap for the linked call sites. It decodes its last argument with decryptString and
        // splits it into four parts: a JVM invoke opcode, a class name, a method name and a method
        // descriptor.
        try {
            // split takes a regular expression, here itself decoded. With fewer than four parts
            // the indexing below throws, and the outer catch turns that into BootstrapMethodError.
            String[] parts = decryptString(encoded, 1300701013).split(decryptString("",-401700942));
            // Parsed as a decimal int. Text that is not a number throws, which also ends in
            // BootstrapMethodError.
            int opcode = Integer.valueOf(parts[0]);
            String className = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            MethodHandle handle = null;
            Object holder = null;
            try {
                // Descriptor types are resolved with this class's loader, and
                // Class.forName(String) loads className through the same loader.
                ClassLoader loader = CheckTask.class.getClassLoader();
                Class targetClass = Class.forName(className);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
                // 184 is invokestatic and uses findStatic. 182 (invokevirtual) and 185
                // (invokeinterface) both use findVirtual, whose handle takes the receiver as its
                // first parameter. Any other opcode is rejected.
                switch (opcode) {
                    case 184:
                        handle = lookup.findStatic(targetClass, methodName, methodType);
                        break;
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(targetClass, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the handle to the call site's exact type, which site later checks
                // and invokeExact needs. Incompatible types throw here.
                handle = handle.asType(type);
                // The holder class and the handle class are named by decoded strings. Everything
                // from here on is reflective: the holder is built with the handle, given it again
                // through a one-argument method, and later asked for a handle through a
                // no-argument method.
                Class holderClass = Class.forName(decryptString("", 1608296877));
                Class handleClass = Class.forName(decryptString("", -815644725));
                holder = holderClass.getConstructor(handleClass).newInstance(handle);
                holderClass.getMethod(decryptString("", -1250154437), handleClass).invoke(holder, handle);
            } catch (Throwable t) {
                // Any failure while building the handle becomes a BootstrapMethodError with no
                // cause, so the original reason is lost.
                throw new BootstrapMethodError();
            }
            // The handle from the holder's getter is fixed in a ConstantCallSite, whose target
            // cannot change afterwards.
            Method getter = holder.getClass().getMethod(decryptString("", 864906832));
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable e) {
            // This outer catch covers decoding, splitting and the getter call, and it also drops
            // the cause.
            throw new BootstrapMethodError();
        }
    }

    /**
     * Turns hex text into bytes and XORs each byte with a mask. The mask comes from a fixed
     * 27-byte table, a number of rotation rounds, and a seed that is mixed with the hash of the
     * caller's method name. The result therefore depends on which method calls this one: moving a
     * call into another method, or running on a JVM that omits stack frames, gives different
     * bytes.
     */
    static private String decryptString(String hex, int seed) {
        // Two hex digits make one byte, so 4 digits give 2 bytes. An odd-length or non-hex string
        // throws IllegalArgumentException.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Index 0 is this method's frame and index 1 is its direct caller.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        int callerHash = caller.getMethodName().hashCode();
        int index = 0;
        while (index < bytes.length) {
            byte b;
            // The base mask cycles every 27 bytes, so byte 27 reuses entry 0.
            switch (index % 27) {
                case 0:
                    b = (byte) 69;
                    break;
                case 1:
                    b = (byte) -56;
                    break;
                case 2:
                    b = (byte) -13;
                    break;
                case 3:
                    b = (byte) 14;
                    break;
                case 4:
                    b = (byte) 43;
                    break;
                case 5:
                    b = (byte) 73;
                    break;
                case 6:
                    b = (byte) -23;
                    break;
                case 7:
                    b = (byte) -128;
                    break;
                case 8:
                    b = (byte) 114;
                    break;
                case 9:
                    b = (byte) 72;
                    break;
                case 10:
                    b = (byte) 18;
                    break;
                case 11:
                    b = (byte) 91;
                    break;
                case 12:
                    b = (byte) -20;
                    break;
                case 13:
                    b = (byte) 118;
                    break;
                case 14:
                    b = (byte) -96;
                    break;
                case 15:
                    b = (byte) 70;
                    break;
                case 16:
                    b = (byte) 14;
                    break;
                case 17:
                    b = (byte) 30;
                    break;
                case 18:
                    b = (byte) -81;
                    break;
                case 19:
                    b = (byte) 44;
                    break;
                case 20:
                    b = (byte) -9;
                    break;
                case 21:
                    b = (byte) 85;
                    break;
                case 22:
                    b = (byte) 71;
                    break;
                case 23:
                    b = (byte) -53;
                    break;
                case 24:
                    b = (byte) -79;
                    break;
                case 25:
                    b = (byte) 41;
                    break;
                case 26:
                    b = (byte) 14;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            byte mask = b;
            // rotation is reset for every byte but seed is not, so each XOR with callerHash below
            // carries over to later bytes.
            int rotation = 27;
            int round = 0;
            // seed % 3 is re-evaluated each round after seed changes. It is 0 or negative when
            // seed is a multiple of 3 or negative, and then no round runs. For example, 1300701013
            // has digit sum 16, so its first remainder is 1.
            while (round < seed % 3) {
                seed = seed ^ callerHash;
                // Shift counts are taken mod 32, so << -round means << (32 - round). Round 0
                // leaves rotation as it is, and round 1 rotates it right by one bit. Starting from
                // 27, round 0 XORs the mask with 26 and sets rotation to 28; round 1 turns 28 into
                // 14 and XORs the mask with 13.
                rotation = (rotation << -round | rotation >>> round);
                mask = (byte) ((mask ^ (rotation - 1)));
                rotation = rotation + 1;
                round = round + 1;
            }
            // The byte is XORed with mask ^ rotation ^ seed narrowed to a byte, so only the low 8
            // bits of rotation and seed matter.
            bytes[index] = (byte) (bytes[index] ^ ((byte) ((mask ^ (rotation ^ seed)))));
            index = index + 1;
        }
        // The bytes become a String in the platform default charset, so non-ASCII results can
        // differ between JVMs with different default charsets.
        return new String(bytes);
    }

    /**
     * Throws any Throwable without wrapping it or declaring it. The cast to T is unchecked and
     * erased, and T is inferred as RuntimeException at the call site, so checked exceptions pass
     * the compiler. The RuntimeException return type exists only so callers can write throw
     * rethrow(x); the method never returns.
     */
    static private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Call site in cell 0, with the no-argument void shape of linkType1. On first use it asks the
     * bootstrap from linkHandle for a CallSite and stores it; if linking fails, the LinkageError
     * is stored instead, so every later call rethrows that same error. It then invokes the site's
     * target.
     */
    private static void linkSite0() {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(0);
        // Several threads may arrive here together. keep stores only the first result, and every
        // thread continues with the stored one.
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(0,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType1(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(0, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            // invokeExact needs the call's static type to match the target type exactly, here ()
            // to void; site checks this when linking.
            site.getTarget().invokeExact();
        } catch (Throwable thrown) {
            // Anything the target throws, checked or not, leaves unwrapped. The cast never takes
            // effect because pass always throws.
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Looks up, once, the static method of CheckTask with the linkType0 shape, which every call
     * site uses as its bootstrap, and caches it in cell 1. That shape, (Lookup, String,
     * MethodType, String) to Object, is the shape __ has.
     */
    private static MethodHandle linkHandle() {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(1);
        if (linked == null)
            try {
				linked =            CallSiteLinkage.keep(1,
															MethodHandles.lookup().
															findStatic(
																	   CheckTask.class,
																	   "",
																	   linkType0()
																	   ),
															null);
            } catch (ReflectiveOperationException t) {
                // Reflective failures are mapped to the matching LinkageError by failure before
                // being cached, so later calls rethrow the mapped error instead of retrying.
                linked =
                        CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(t));
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(1, null, t);
            }
        // Returns the cached handle, or throws the cached error through get.
        return (MethodHandle) linked.get();
    }

    /**
     * Bootstrap shape: lookup, name, expected call type and one constant String, returning Object.
     * site then checks that the Object is a CallSite.
     */
    private static MethodType linkType0() {
        Class<?>[] param = {
							MethodHandles.Lookup.class,
							String.class,
							MethodType.class,
							String.class
							};
        return MethodType.methodType(Object.class, param);
    }

    /**
     * No parameters and a void result: the shape of the static initializer's call in cell 0.
     */
    private static MethodType linkType1() {
        Class<?>[] param = {};
        return MethodType.methodType(void.class, param);
    }

    /**
     * Cell 2, (Object) to RuntimeException. run() passes the exception from its first test through
     * here and hands the result on to cell 3.
     */
    private static RuntimeException linkSite1(Object argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(2);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(2,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType2(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(2, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (Object) to RuntimeException: the shape of every site that run() sends a caught exception
     * through before throwing the result.
     */
    private static MethodType linkType2() {
        Class<?>[] param = {
							Object.class
							};
        return MethodType.methodType(RuntimeException.class, param);
    }

    /**
     * Cell 3, the same shape as cell 2. It takes cell 2's result in run()'s first handler, and
     * run() throws what it returns.
     */
    private static RuntimeException linkSite2(Object argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(3);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(3,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType2(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(3, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4, (long) to Field. run() passes key 873347096514324 and reads the report logger from
     * the plugin through the field returned.
     */
    private static Field linkSite3(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(4);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(4,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType3(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(4, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Field) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (long) to Field, the shape of resolveField. Every site that turns a key into a field uses
     * it.
     */
    private static MethodType linkType3() {
        Class<?>[] param = {
							long.class
							};
        return MethodType.methodType(Field.class, param);
    }

    /**
     * Cell 5, (Object) to Object[]. Wraps the decoded report text as the single argument of the
     * message method.
     */
    private static Object[] linkSite4(Object argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(5);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(5,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType4(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(5, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Object[]) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (Object) to Object[], the shape of packArg.
     */
    private static MethodType linkType4() {
        Class<?>[] param = {
							Object.class
							};
        return MethodType.methodType(Object[].class, param);
    }

    /**
     * Cell 6, (int, int) to String, the shape of decodeString. run() calls it with 4171 and 2167.
     */
    private static String linkSite5(int first, int second) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(6);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(6,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType5(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(6, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (String) site.getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (int, int) to String, the shape of decodeString.
     */
    private static MethodType linkType5() {
        Class<?>[] param = {
							int.class,
							int.class
							};
        return MethodType.methodType(String.class, param);
    }

    /**
     * Cell 7, (long) to Method. Key 1042700190193685 gives the static method invoked to build the
     * report prefix.
     */
    private static Method linkSite6(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(7);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(7,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType6(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(7, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Method) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (long) to Method, the shape of resolveMethod. Every reflective call in run() gets its Method
     * through a site of this shape.
     */
    private static MethodType linkType6() {
        Class<?>[] param = {
							long.class
							};
        return MethodType.methodType(Method.class, param);
    }

    /**
     * Cell 8, the same shape as cell 4. run() passes key 838878399151961 on each pass of the
     * enabled-type loop to get the field that holds the call's receiver.
     */
    private static Field linkSite7(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(8);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(8,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType3(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(8, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Field) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 9, (Object, boolean) to Object[], the shape of packArgs. Packs the current type with
     * true.
     */
    private static Object[] linkSite8(Object first, boolean second) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(9);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(9,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType7(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(9, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Object[]) site.getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (Object, boolean) to Object[], the shape of packArgs.
     */
    private static MethodType linkType7() {
        Class<?>[] param = {
							Object.class,
							boolean.class
							};
        return MethodType.methodType(Object[].class, param);
    }

    /**
     * Cell 10. Key 1214177492794379 gives the method called once per enabled type.
     */
    private static Method linkSite9(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(10);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(10,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType6(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(10, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Method) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11. An exception from one loop iteration passes through here before run() throws the
     * result.
     */
    private static RuntimeException linkSite10(Object argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(11);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(11,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType2(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(11, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12. Exception route for the read of owner.
     */
    private static RuntimeException linkSite11(Object argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(12);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(12,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType2(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(12, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13. First exception step for the 17.5 test; its result goes on to cell 22.
     */
    private static RuntimeException linkSite12(Object argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(13);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(13,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType2(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(13, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 14. Key 838878399151961 again, giving the receiver field for the first call in the 17.5
     * block.
     */
    private static Field linkSite13(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(14);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(14,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType3(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(14, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Field) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 15. Packs the first static value with true for the 17.5 block's first call.
     */
    private static Object[] linkSite14(Object first, boolean second) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(15);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(15,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType7(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(15, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Object[]) site.getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 16. Key 1086156114869362; run() reads the returned field with a null receiver, so that
     * field must be static.
     */
    private static Field linkSite15(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(16);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(16,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType3(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(16, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Field) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 17. Key 627203990518992, the method key that every threshold block passes.
     */
    private static Method linkSite16(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(17);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(17,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType6(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(17, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Method) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 18. Receiver field for the second call in the 17.5 block.
     */
    private static Field linkSite17(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(18);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(18,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType3(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(18, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Field) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 19. Packs the second static value with true.
     */
    private static Object[] linkSite18(Object first, boolean second) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(19);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(19,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType7(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(19, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Object[]) site.getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 20. Key 669256991937746, the static field whose value is the second call's first
     * argument.
     */
    private static Field linkSite19(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(20);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(20,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType3(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(20, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Field) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 21. Method for the second call, found with the same key as cell 17.
     */
    private static Method linkSite20(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(21);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(21,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType6(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(21, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Method) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 22. Last exception step for the 17.5 test and the exception route for the whole 17.5
     * block.
     */
    private static RuntimeException linkSite21(Object argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(22);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(22,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType2(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(22, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 23. First exception step for the 17.0 test, followed by cell 28.
     */
    private static RuntimeException linkSite22(Object argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(23);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(23,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType2(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(23, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 24. Receiver field for the 17.0 block's call.
     */
    private static Field linkSite23(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(24);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(24,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType3(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(24, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Field) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 25. Packs the 17.0 block's static value with true.
     */
    private static Object[] linkSite24(Object first, boolean second) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(25);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(25,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType7(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(25, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Object[]) site.getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 26. Key 951907089741812, the static field that gives the 17.0 block's argument.
     */
    private static Field linkSite25(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(26);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(26,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType3(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(26, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Field) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 27. Method for the 17.0 block.
     */
    private static Method linkSite26(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(27);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(27,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType6(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(27, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Method) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 28. Last exception step for the 17.0 test and the route for its block.
     */
    private static RuntimeException linkSite27(Object argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(28);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(28,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType2(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(28, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 29. First exception step for the 15.0 test, followed by cell 38.
     */
    private static RuntimeException linkSite28(Object argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(29);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(29,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType2(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(29, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 30. Key 873347096514324, as in cell 4, giving the logger that receives the 15.0
     * warning.
     */
    private static Field linkSite29(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(30);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(30,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType3(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(30, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Field) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 31. Wraps the decoded warning source as a one-element argument array.
     */
    private static Object[] linkSite30(Object argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(31);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(31,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType4(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(31, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Object[]) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 32, shaped like decodeString. run() calls it with 4170 and -7044.
     */
    private static String linkSite31(int first, int second) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(32);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(32,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType5(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(32, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (String) site.getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 33. Key 1042700190193685, as in cell 7, for the static method that builds the warning.
     */
    private static Method linkSite32(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(33);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(33,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType6(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(33, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Method) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 34. Receiver field for the 15.0 block's call.
     */
    private static Field linkSite33(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(34);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(34,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType3(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(34, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Field) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 35. Packs the 15.0 block's static value with true.
     */
    private static Object[] linkSite34(Object first, boolean second) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(35);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(35,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType7(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(35, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Object[]) site.getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 36. Key 1139814373979156, the static field for the 15.0 block.
     */
    private static Field linkSite35(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(36);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(36,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType3(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(36, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Field) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 37. Method for the 15.0 block.
     */
    private static Method linkSite36(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(37);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(37,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType6(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(37, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Method) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 38. Last exception step for the 15.0 test and the route for its block.
     */
    private static RuntimeException linkSite37(Object argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(38);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(38,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType2(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(38, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 39. Receiver field for the 12.0 block.
     */
    private static Field linkSite38(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(39);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(39,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType3(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(39, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Field) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 40. Packs the 12.0 block's static value with true.
     */
    private static Object[] linkSite39(Object first, boolean second) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(40);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(40,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType7(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(40, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Object[]) site.getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 41. Key 739569254093226, the static field for the 12.0 block.
     */
    private static Field linkSite40(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(41);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(41,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType3(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(41, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Field) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 42. Method for the 12.0 block.
     */
    private static Method linkSite41(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(42);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(42,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType6(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(42, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Method) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 43. First of three exception steps for the 12.0 test.
     */
    private static RuntimeException linkSite42(Object argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(43);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(43,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType2(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(43, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 44. Second step, taking cell 43's result.
     */
    private static RuntimeException linkSite43(Object argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(44);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(44,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType2(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(44, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 45. Last step for the 12.0 test and the route for its block.
     */
    private static RuntimeException linkSite44(Object argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(45);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(45,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType2(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(45, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 46, (long) to int, the shape of decodeName. Gives resolveClass the slot for its key.
     */
    private static int linkSite45(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(46);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(46,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType8(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(46, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (int) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (long) to int, the shape of decodeName.
     */
    private static MethodType linkType8() {
        Class<?>[] param = {
							long.class
							};
        return MethodType.methodType(int.class, param);
    }

    /**
     * Cell 47, three Objects to Field, the shape of findDeclaredField with its parameters as
     * Object. Not used by any method shown.
     */
    private static Field linkSite46(Object first, Object second, Object third) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(47);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(47,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType9(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(47, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Field) site.getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Three Object parameters and a Field result, so callers can pass a Class, a String and a
     * Class without casts.
     */
    private static MethodType linkType9() {
        Class<?>[] param = {
							Object.class,
							Object.class,
							Object.class
							};
        return MethodType.methodType(Field.class, param);
    }

    /**
     * Cell 48. findField's lookup of the class's own fields.
     */
    private static Field linkSite47(Object first, Object second, Object third) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(48);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(48,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType9(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(48, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Field) site.getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 49. Slot for resolveField's key.
     */
    private static int linkSite48(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(49);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(49,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType8(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(49, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (int) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 50, (long) to Class, the shape of resolveClass. Gives the declaring class in
     * resolveField.
     */
    private static Class linkSite49(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(50);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(50,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType10(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(50, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Class) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (long) to Class, the shape of resolveClass.
     */
    private static MethodType linkType10() {
        Class<?>[] param = {
							long.class
							};
        return MethodType.methodType(Class.class, param);
    }

    /**
     * Cell 51. Gives the field type in resolveField.
     */
    private static Class linkSite50(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(51);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(51,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType10(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(51, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Class) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 52. Own-field lookup at each level of resolveField's walk.
     */
    private static Field linkSite51(Object first, Object second, Object third) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(52);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(52,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType9(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(52, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Field) site.getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 53. Interface-field lookup at each level of resolveField's walk.
     */
    private static Field linkSite52(Object first, Object second, Object third) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(53);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(53,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType9(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(53, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Field) site.getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 54. Class for key 466772137614659, used where resolveField's walk passes the top of a
     * hierarchy.
     */
    private static Class linkSite53(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(54);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(54,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType10(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(54, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Class) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 55, (Object, Object, Object, int, Class[]) to Method, the shape of findDeclaredMethod
     * with its first three parameters as Object. findMethod's lookup of the class's own methods.
     */
    private static Method linkSite54(Object first, Object second, Object third, int fourth, Class[] fifth) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(55);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(55,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType11(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(55, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Method) site.getTarget().invokeExact(first, second, third, fourth, fifth);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * The class, name and return type travel as Object, followed by the parameter count and the
     * parameter types.
     */
    private static MethodType linkType11() {
        Class<?>[] param = {
							Object.class,
							Object.class,
							Object.class,
							int.class,
							Class[].class
							};
        return MethodType.methodType(Method.class, param);
    }

    /**
     * Cell 56. findMethod's lookup in direct interfaces.
     */
    private static Method linkSite55(Object first, Object second, Object third, int fourth, Class[] fifth) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(56);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(56,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType11(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(56, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Method) site.getTarget().invokeExact(first, second, third, fourth, fifth);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 57. Slot for resolveMethod's key.
     */
    private static int linkSite56(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(57);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(57,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType8(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(57, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (int) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 58. resolveMethod's declaring class.
     */
    private static Class linkSite57(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(58);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(58,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType10(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(58, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Class) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 59. Each parameter and return type key in resolveMethod.
     */
    private static Class linkSite58(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(59);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(59,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType10(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(59, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Class) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 60. Own-method lookup in resolveMethod's class walk.
     */
    private static Method linkSite59(Object first, Object second, Object third, int fourth, Class[] fifth) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(60);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(60,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType11(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(60, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Method) site.getTarget().invokeExact(first, second, third, fourth, fifth);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 61. Fallback class for key 466772137614659 in the class walk; its result is also
     * compared with the class just searched.
     */
    private static Class linkSite60(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(61);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(61,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType10(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(61, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Class) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 62. Interface-method lookup in resolveMethod's second walk.
     */
    private static Method linkSite61(Object first, Object second, Object third, int fourth, Class[] fifth) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(62);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(62,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType11(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(62, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Method) site.getTarget().invokeExact(first, second, third, fourth, fifth);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 63, the last of the 64 cells. Fallback class in the second walk.
     */
    private static Class linkSite62(long argument) {
        final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linked = cells.get(63);
        if (linked == null)
            try {
                linked =        CallSiteLinkage.keep(63,
						CallSiteLinkage.site(linkHandle(),
						MethodHandles.lookup(),
											"",
						linkType10(),
											""
											 ),
												 null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(63, null, t);
            }
        try {
            CallSite site = (CallSite) linked.get();
            return (Class) site.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Shared lock-free memo for link results. Each slot of cells holds either a linked value or
     * the LinkageError from the attempt; keep writes it once and nothing clears it, so a failed
     * link is not retried while the class stays loaded. All slots 0 to 63 are taken: 0 by
     * linkSite0, 1 by linkHandle, and N + 1 by linkSiteN.
     */
    private static final class CallSiteLinkage {
        /**
         * 64 slots, indexed by constants fixed in the link methods. A new site would need an
         * unused index and therefore a larger array.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<CallSiteLinkage>(64);

        /**
         * The linked result: a CallSite, or for slot 1 the bootstrap MethodHandle. Null when error
         * is set.
         */
        final Object value;
        /**
         * Stored linking failure. When it is non-null, get throws it.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null lets the first caller's entry win. A losing caller's entry is
         * dropped and it gets the winner's, so racing threads all use one CallSite or all see one
         * error.
         */
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        /**
         * Throws the stored error if there is one, so a failed link fails the same way on every
         * use.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type, constant) and checks that the result is a
         * CallSite whose target type equals the requested type args[2]. That check is what makes
         * invokeExact with that type valid at the callers. Errors, including LinkageErrors, pass
         * out unchanged so callers can store them; any other Throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object res = handle.invokeWithArguments(args);
                if (!(res instanceof CallSite)) throw new ClassCastException();
                CallSite cs = (CallSite) res;
                // MethodType.equals compares return and parameter types exactly. A target typed
                // (Object)Object would be refused for a site typed (Object)RuntimeException.
                if (!cs.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return res;
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Runs a bootstrap that must take a Lookup first and have at least two parameters. Its
         * result is passed through an identity handle for the Class in args[2], which casts it to
         * that class. Other failures are wrapped as in site.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();

                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError. If the cause already is one, the
         * cause is returned. Otherwise the result is IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError by exception type, or IncompatibleClassChangeError for anything else.
         * The message is kept, and the new error's cause is the original's cause when present,
         * otherwise the original itself.
         */
        static LinkageError failure(ReflectiveOperationException from) {
            if (from.getCause() instanceof LinkageError) return (LinkageError) from.getCause();

            LinkageError to = new IncompatibleClassChangeError(from.getMessage());
            if (from instanceof IllegalAccessException) to = new IllegalAccessError(from.getMessage());
            if (from instanceof NoSuchMethodException) to = new NoSuchMethodError(from.getMessage());
            if (from instanceof NoSuchFieldException) to = new NoSuchFieldError(from.getMessage());
            to.initCause(from.getCause() == null ? from : from.getCause());

            return to;
        }

        /**
         * The same unchecked rethrow as rethrow: erasure makes the cast a no-op, so any Throwable
         * leaves unwrapped and the declared return value is never produced.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
