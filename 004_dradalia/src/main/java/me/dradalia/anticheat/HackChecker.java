/*
 * Reads the server tick value from ServerMonitor.getTps and, depending on which thresholds it
 * passes, either invokes a reflectively resolved method once for every hack type from the checker,
 * or sends messages through a MessageSender and invokes reflectively resolved methods with static
 * field values paired with true. run never names those fields, methods or message texts directly;
 * it calls numbered link helpers, each of which builds a call site once through the bootstrap
 * handle and caches it, or its linkage error, in one slot of the shared 64-cell CallSiteLinker
 * array. The supporting static code decodes an encoded string table into interned strings, turns
 * packed long keys into names held in the parallel objects and resolvedNames arrays, and resolves
 * those names into Class, Field and Method objects that then replace the names in objects. Static
 * initializers run in textual order, so link0 runs before the string table is built and anything
 * it reaches sees stringTable still unset.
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
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

/**
 * Holds only the HackTypeChecker passed at construction and uses it in run to reach the plugin
 * object and the set of hack types. All other state, the string caches, the name and object tables
 * and the call-site cells, is static and shared by every instance, so two instances running at
 * once read and fill the same caches.
 */
class HackChecker implements Runnable {
    /**
     * Read in run through HackTypeChecker.getPlugin and HackTypeChecker.getHackTypes. Being final,
     * it is the same checker for every call of run on this instance.
     */
    final HackTypeChecker checkManager;
    /**
     * Filled once by the second static initializer with interned decoded chunks and never changed
     * afterwards. decodeString reads it at index (layout ^ 0xFFFFD795) & 0xFFFF, and that index
     * has to be below the table length of 2 or the read throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] stringTable;
    /**
     * Lazily filled cache with the same length and indexing as stringTable. A null slot means that
     * entry has not been decoded yet. Once decodeString fills a slot, every later call with the
     * same index returns the stored string without decoding again, whatever its second argument
     * is.
     */
    private static final String[] internedStrings;
    /**
     * Eighteen slots that start out as strings, except slot 2 which holds Boolean.TYPE.
     * resolveClass, resolveField and resolveMethod overwrite a slot with the resolved Class, Field
     * or Method, so a slot's type shows whether it has been resolved yet.
     */
    private static Object[] objects;
    /**
     * Parallel to objects. resolveNameIndex writes a decoded name here the first time an index is
     * seen and returns at once whenever the slot is already non-null.
     */
    private static String[] resolvedNames;

    HackChecker(final HackTypeChecker checker) {
        this.checkManager = checker;
    }

    /**
     * Takes one snapshot of the tick value and uses it for every comparison, so all branches of
     * one call agree. Above 18.5 it only runs the per-hack-type loop. At or below 18.5 it always
     * sends one message with the value appended, then runs each lower threshold block whose test
     * holds, cumulatively rather than as else-if. Example: 14.0 sends the message, runs the 17.5,
     * 17.0 and 15.0 blocks (the 15.0 block sends a second message) and skips the 12.0 block.
     * Exactly 18.5 sends only the first message, and NaN fails every comparison, so it too sends
     * only the first message.
     */
    @Override
    public void run() {
        // This outer try catches every Throwable, including checked exceptions unwrapped from
        // InvocationTargetException below, and hands it to rethrow, which throws it unchanged.
        // Runnable.run declares no checked exceptions, and this is what lets them propagate
        // anyway.
        try {
            final double tps = ServerMonitor.getTps();
            // The array is only tested for null here. Neither its length nor its elements are used
            // by the rest of run.
            final AAC[] instances = MessageSender.getInstances();
            final boolean aboveLimit;
            try {
                // Without the instance array none of the steps below take effect.
                if (instances == null) {
                    return;
                }
                // The test is strictly greater, so a value of exactly 18.5 falls through to the
                // message path, not the loop.
                aboveLimit = tps > 18.5;
            } catch (RuntimeException e) {
                // Every numbered catch in run has this shape: the caught RuntimeException goes to
                // one link helper, that helper's result goes to the next, and the final result is
                // thrown. If a helper throws instead of returning, its own exception propagates,
                // and the outer catch then passes it to rethrow.
                throw link2(link1(e));
            }
            // Above the limit the method runs only this loop and returns, so no message is sent
            // and none of the lower threshold blocks can run in the same call.
            if (aboveLimit) {
                final HackTypeChecker owner;
                try {
                    owner = this.checkManager;
                } catch (RuntimeException e) {
                    throw link2(e);
                }
                // The raw result is cast to Set<HackType> without checking. Each element is cast
                // to HackType only as the for-each assigns it, so an element of another type fails
                // with ClassCastException in the loop header, outside the inner try, and reaches
                // the outer catch directly. An empty set makes the whole call do nothing.
                for (final HackType hackType : (Set<HackType>) HackTypeChecker.getHackTypes(owner)) {
                    try {
                        // The plugin and the settings value are looked up again for each hack type
                        // rather than once before the loop, so every invocation uses the current
                        // result of getPlugin.
                        final AAC plugin = HackTypeChecker.getPlugin(this.checkManager);
                        // link7 supplies a Field, and get(plugin) reads that field on the plugin
                        // instance. The key 1227698906265616L is the same one used by every
                        // threshold block below, so all branches invoke their methods on a value
                        // read through the same field key.
                        final Object settings = link7(1227698906265616L).get(plugin);
                        // link8 returns the argument array for the reflective call, built from the
                        // current hack type and the boolean true. Its element count has to match
                        // the resolved method's parameter count or invoke throws
                        // IllegalArgumentException.
                        final Object[] arguments = link8(hackType, true);
                        // The method key here, 811470069097433L, differs from 590364810808717L
                        // used by every threshold block below, so the loop and the blocks can
                        // invoke different methods on the same settings value.
                        final Method method = link9(811470069097433L);
                        try {
                            // The return value is discarded without a cast here, unlike the
                            // threshold blocks, which unbox a Boolean.
                            method.invoke(settings, arguments);
                        } catch (InvocationTargetException e) {
                            // Rethrows the exception raised inside the invoked method instead of
                            // the reflective wrapper. Because this throw sits inside the try
                            // opened at 54, a RuntimeException target is caught at 64 and passed
                            // to link10. Any other Throwable skips that catch and reaches the
                            // outer one.
                            throw e.getTargetException();
                        }
                    } catch (RuntimeException e) {
                        throw link10(e);
                    }
                }
                // Returning here keeps the below-limit steps from running after the loop.
                return;
            }
            final HackTypeChecker checker;
            try {
                checker = this.checkManager;
            } catch (RuntimeException e) {
                throw link11(e);
            }
            // Reached only when the value is at most 18.5, including NaN. Everything from here to
            // the first threshold test runs on each such call.
            final AAC plugin = HackTypeChecker.getPlugin(checker);
            // The sender is read from a plugin field whose key, 1186946862320005L, is also used at
            // 151, and is cast to MessageSender. A value of another type fails the cast with
            // ClassCastException, which is not caught until the outer catch.
            final MessageSender messageSender = (MessageSender) link3(1186946862320005L).get(plugin);
            // A fresh builder is used per call: the invoked method's text comes first, then the
            // tick value via StringBuilder.append(double), which uses Double.toString, so 17.25
            // appears as "17.25".
            final StringBuilder builder = new StringBuilder();
            // link5 turns two int constants into a String, and link4 wraps that String into the
            // argument array for the message method.
            final Object[] messageArguments = link4(link5(-10347, -23488));
            final Method messageMethod = link6(732533333830061L);
            final String text;
            try {
                // The method is invoked with a null receiver, so the resolved method has to be
                // static for the call to work. Its result is cast to String before being appended.
                text = (String) messageMethod.invoke(null, messageArguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The message goes out before any threshold block runs, so a failure in a later block
            // cannot suppress it.
            messageSender.sendMessage(builder.append(text).append(tps).toString());

            final boolean belowFirst;
            try {
                // Each threshold is tested on its own rather than in an else-if chain, so a lower
                // value passes every higher threshold too.
                belowFirst = tps < 17.5;
            } catch (RuntimeException e) {
                throw link21(link12(e));
            }
            // Below 17.5 this block makes two invocations through the same method key, each with a
            // different static field value and true.
            if (belowFirst) {
                try {
                    final AAC first = HackTypeChecker.getPlugin(this.checkManager);
                    // The settings value is read through the same field key as in the loop above.
                    final Object settings = link13(1227698906265616L).get(first);
                    // get(null) reads a static field, so the field behind key 1091458821154377L
                    // must be static. Its value, paired with true, forms the arguments.
                    final Object[] arguments = link14(link15(1091458821154377L).get(null), true);
                    // Each threshold block uses method key 590364810808717L and differs only in
                    // the static field key used to build its arguments.
                    final Method method = link16(590364810808717L);
                    try {
                        // This first result is discarded without a cast, while the second call in
                        // the block unboxes its result as a Boolean.
                        method.invoke(settings, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The plugin and settings are fetched again for the second call rather than
                    // reused from the first.
                    final AAC second = HackTypeChecker.getPlugin(this.checkManager);
                    final Object settings2 = link17(1227698906265616L).get(second);
                    // The second call in this block uses static field key 943305657762244L.
                    final Object[] arguments2 = link18(link19(943305657762244L).get(null), true);
                    final Method method2 = link20(590364810808717L);
                    try {
                        ((Boolean) method2.invoke(settings2, arguments2)).booleanValue();
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (RuntimeException e) {
                    // link21 is also the last helper for a failed 17.5 comparison at 93, after
                    // link12, so both failure paths of this block end in the same handler.
                    throw link21(e);
                }
            }

            final boolean belowSecond;
            try {
                // The 17.0 block runs whenever the 17.5 block ran and the value is also below
                // 17.0. For example, 17.2 runs the 17.5 block but not this one.
                belowSecond = tps < 17.0;
            } catch (RuntimeException e) {
                throw link27(link22(e));
            }
            if (belowSecond) {
                try {
                    final AAC current = HackTypeChecker.getPlugin(this.checkManager);
                    final Object settings = link23(1227698906265616L).get(current);
                    // This block's argument comes from static field key 1033085453128661L.
                    final Object[] arguments = link24(link25(1033085453128661L).get(null), true);
                    final Method method = link26(590364810808717L);
                    try {
                        ((Boolean) method.invoke(settings, arguments)).booleanValue();
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (RuntimeException e) {
                    throw link27(e);
                }
            }

            final boolean belowThird;
            try {
                // Below 15.0 a second message is sent, followed by one more invocation.
                belowThird = tps < 15.0;
            } catch (RuntimeException e) {
                throw link37(link28(e));
            }
            if (belowThird) {
                try {
                    final AAC current = HackTypeChecker.getPlugin(this.checkManager);
                    // The same sender field key as at 77, read again from a freshly fetched
                    // plugin.
                    final MessageSender sender = (MessageSender) link29(1186946862320005L).get(current);
                    // The arguments come from link31 with a different pair of int constants from
                    // the first message. Unlike the first message, nothing is appended to this
                    // text.
                    final Object[] arguments = link30(link31(-10348, 24356));
                    final Method method = link32(732533333830061L);
                    final String warning;
                    try {
                        // Again a static call with a null receiver, cast to String.
                        warning = (String) method.invoke(null, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The warning is sent before this block's invocation, so it goes out even if
                    // that invocation fails.
                    sender.sendMessage(warning);
                    final AAC next = HackTypeChecker.getPlugin(this.checkManager);
                    final Object settings = link33(1227698906265616L).get(next);
                    // This invocation's argument comes from static field key 658428602584050L.
                    final Object[] settingArguments = link34(link35(658428602584050L).get(null), true);
                    final Method settingMethod = link36(590364810808717L);
                    try {
                        ((Boolean) settingMethod.invoke(settings, settingArguments)).booleanValue();
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (RuntimeException e) {
                    throw link37(e);
                }
            }

            final boolean belowLast;
            try {
                belowLast = tps < 12.0;
            } catch (RuntimeException e) {
                // A failed comparison here passes through three helpers in turn, link42, link43
                // and link44, before being thrown.
                throw link44(link43(link42(e)));
            }
            // Values at or above 12.0 end the call here, after whatever earlier blocks ran.
            if (!belowLast) {
                return;
            }
            try {
                final AAC current = HackTypeChecker.getPlugin(this.checkManager);
                final Object settings = link38(1227698906265616L).get(current);
                // The lowest threshold uses static field key 908988447737082L with the shared
                // method key.
                final Object[] arguments = link39(link40(908988447737082L).get(null), true);
                final Method method = link41(590364810808717L);
                try {
                    ((Boolean) method.invoke(settings, arguments)).booleanValue();
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } catch (RuntimeException e) {
                throw link44(e);
            }
        } catch (Throwable t) {
            // rethrow rethrows the original Throwable without wrapping, so the scheduler or caller
            // of run sees the exact type.
            throw rethrow(t);
        }
    }

    static {
        // Runs before the string-table initializer below, because Java executes static
        // initializers in textual order.
        link0();
    }

    // Decodes the string table; every chunk after the first is prefixed by its length.
    static {
        // The table holds two entries, so the encoded data may contain at most two chunks. A third
        // chunk would index past the array.
        final String[] table = new String[2];
        int stringCount = 0;
        final String encodedData = "";
        final int dataLength = encodedData.length();
        // The first chunk has a fixed length of 28. Each later length is read from the character
        // just past the previous chunk.
        int chunkLength = 28;
        // Starting at -1 with the increment at the loop top makes the first chunk start at 0 and
        // each later chunk start one past its length character. Trace: the first chunk is [0,28),
        // position becomes 28, L = charAt(28), the next pass sets position to 29, and that chunk
        // is [29, 29+L).
        int position = -1;
        while (true) {
            ++position;
            // substring throws StringIndexOutOfBoundsException when a declared length runs past
            // the data's end. That fails class initialization, and the class then cannot be used.
            final char[] characters = encodedData.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int keyIndex;
                // The key position cycles with period 7 over the index within the chunk and
                // restarts at 0 for every chunk, so positions 0, 7 and 14 of a chunk share the
                // same mask.
                switch (index % 7) {
                    case 0: {
                        keyIndex = 184;
                        break;
                    }
                    case 1: {
                        keyIndex = 122;
                        break;
                    }
                    case 2: {
                        keyIndex = 108;
                        break;
                    }
                    case 3: {
                        keyIndex = 152;
                        break;
                    }
                    case 4: {
                        keyIndex = 4;
                        break;
                    }
                    case 5: {
                        keyIndex = 146;
                        break;
                    }
                    default: {
                        keyIndex = 129;
                        break;
                    }
                }
                // Each character is XORed in place with 217 ^ keyIndex for its position. Only the
                // low bits of the character change, and applying the same mask twice restores the
                // original.
                characters[index] ^= (char)(217 ^ keyIndex);
                ++index;
            } while (index < characters.length);
            // Interning makes equal decoded chunks share one String instance.
            table[stringCount++] = new String(characters).intern();
            // The loop continues only while the next length character lies inside the data.
            // Reaching or passing the end stops decoding.
            if ((position += chunkLength) < dataLength) {
                chunkLength = encodedData.charAt(position);
                continue;
            }
            break;
        }
        stringTable = table;
        // The cache is sized to the table, so every valid stringTable index is also a valid cache
        // index.
        internedStrings = new String[2];
    }

    /**
     * Returns its argument unchanged. Nothing in it wraps or alters the exception.
     */
    private static RuntimeException passThrough(RuntimeException n) {
        return n;
    }

    /**
     * Returns the decoded, interned string for a table entry, computing it only on first use.
     * layout selects the entry, and the low 16 bits of n seed the two running keys. Because the
     * cache is keyed by the entry alone, the first n used for an index decides that entry's text
     * for the rest of the run.
     */
    private static String decodeString(final int layout, final int n) {
        // The index is the low 16 bits of layout XOR 0xFFFFD795, and it must land below
        // stringTable's length.
        final int n2 = layout ^ 0xFFFFD795;
        final int n3 = n2 & 0xFFFF;
        if (HackChecker.internedStrings[n3] == null) {
            final char[] charArray = HackChecker.stringTable[n3].toCharArray();
            int baseKey = 0;
            // The base key is chosen by the low byte of the encoded entry's first character. The
            // switch lists 0 to 254 explicitly, and the default covers only 255.
            switch (charArray[0] & 0xFF) {
                case 0: {
                    baseKey = 8;
                    break;
                }
                case 1: {
                    baseKey = 230;
                    break;
                }
                case 2: {
                    baseKey = 242;
                    break;
                }
                case 3: {
                    baseKey = 165;
                    break;
                }
                case 4: {
                    baseKey = 208;
                    break;
                }
                case 5: {
                    baseKey = 179;
                    break;
                }
                case 6: {
                    baseKey = 154;
                    break;
                }
                case 7: {
                    baseKey = 71;
                    break;
                }
                case 8: {
                    baseKey = 73;
                    break;
                }
                case 9: {
                    baseKey = 27;
                    break;
                }
                case 10: {
                    baseKey = 170;
                    break;
                }
                case 11: {
                    baseKey = 3;
                    break;
                }
                case 12: {
                    baseKey = 24;
                    break;
                }
                case 13: {
                    baseKey = 193;
                    break;
                }
                case 14: {
                    baseKey = 30;
                    break;
                }
                case 15: {
                    baseKey = 127;
                    break;
                }
                case 16: {
                    baseKey = 168;
                    break;
                }
                case 17: {
                    baseKey = 174;
                    break;
                }
                case 18: {
                    baseKey = 114;
                    break;
                }
                case 19: {
                    baseKey = 107;
                    break;
                }
                case 20: {
                    baseKey = 15;
                    break;
                }
                case 21: {
                    baseKey = 200;
                    break;
                }
                case 22: {
                    baseKey = 79;
                    break;
                }
                case 23: {
                    baseKey = 116;
                    break;
                }
                case 24: {
                    baseKey = 109;
                    break;
                }
                case 25: {
                    baseKey = 33;
                    break;
                }
                case 26: {
                    baseKey = 40;
                    break;
                }
                case 27: {
                    baseKey = 115;
                    break;
                }
                case 28: {
                    baseKey = 146;
                    break;
                }
                case 29: {
                    baseKey = 99;
                    break;
                }
                case 30: {
                    baseKey = 156;
                    break;
                }
                case 31: {
                    baseKey = 234;
                    break;
                }
                case 32: {
                    baseKey = 103;
                    break;
                }
                case 33: {
                    baseKey = 87;
                    break;
                }
                case 34: {
                    baseKey = 164;
                    break;
                }
                case 35: {
                    baseKey = 84;
                    break;
                }
                case 36: {
                    baseKey = 203;
                    break;
                }
                case 37: {
                    baseKey = 152;
                    break;
                }
                case 38: {
                    baseKey = 51;
                    break;
                }
                case 39: {
                    baseKey = 237;
                    break;
                }
                case 40: {
                    baseKey = 34;
                    break;
                }
                case 41: {
                    baseKey = 248;
                    break;
                }
                case 42: {
                    baseKey = 185;
                    break;
                }
                case 43: {
                    baseKey = 243;
                    break;
                }
                case 44: {
                    baseKey = 120;
                    break;
                }
                case 45: {
                    baseKey = 171;
                    break;
                }
                case 46: {
                    baseKey = 149;
                    break;
                }
                case 47: {
                    baseKey = 189;
                    break;
                }
                case 48: {
                    baseKey = 228;
                    break;
                }
                case 49: {
                    baseKey = 111;
                    break;
                }
                case 50: {
                    baseKey = 207;
                    break;
                }
                case 51: {
                    baseKey = 198;
                    break;
                }
                case 52: {
                    baseKey = 175;
                    break;
                }
                case 53: {
                    baseKey = 195;
                    break;
                }
                case 54: {
                    baseKey = 98;
                    break;
                }
                case 55: {
                    baseKey = 141;
                    break;
                }
                case 56: {
                    baseKey = 227;
                    break;
                }
                case 57: {
                    baseKey = 21;
                    break;
                }
                case 58: {
                    baseKey = 226;
                    break;
                }
                case 59: {
                    baseKey = 17;
                    break;
                }
                case 60: {
                    baseKey = 11;
                    break;
                }
                case 61: {
                    baseKey = 26;
                    break;
                }
                case 62: {
                    baseKey = 125;
                    break;
                }
                case 63: {
                    baseKey = 23;
                    break;
                }
                case 64: {
                    baseKey = 118;
                    break;
                }
                case 65: {
                    baseKey = 130;
                    break;
                }
                case 66: {
                    baseKey = 6;
                    break;
                }
                case 67: {
                    baseKey = 37;
                    break;
                }
                case 68: {
                    baseKey = 199;
                    break;
                }
                case 69: {
                    baseKey = 245;
                    break;
                }
                case 70: {
                    baseKey = 75;
                    break;
                }
                case 71: {
                    baseKey = 53;
                    break;
                }
                case 72: {
                    baseKey = 232;
                    break;
                }
                case 73: {
                    baseKey = 150;
                    break;
                }
                case 74: {
                    baseKey = 129;
                    break;
                }
                case 75: {
                    baseKey = 182;
                    break;
                }
                case 76: {
                    baseKey = 225;
                    break;
                }
                case 77: {
                    baseKey = 238;
                    break;
                }
                case 78: {
                    baseKey = 157;
                    break;
                }
                case 79: {
                    baseKey = 254;
                    break;
                }
                case 80: {
                    baseKey = 128;
                    break;
                }
                case 81: {
                    baseKey = 55;
                    break;
                }
                case 82: {
                    baseKey = 72;
                    break;
                }
                case 83: {
                    baseKey = 16;
                    break;
                }
                case 84: {
                    baseKey = 86;
                    break;
                }
                case 85: {
                    baseKey = 239;
                    break;
                }
                case 86: {
                    baseKey = 187;
                    break;
                }
                case 87: {
                    baseKey = 56;
                    break;
                }
                case 88: {
                    baseKey = 104;
                    break;
                }
                case 89: {
                    baseKey = 119;
                    break;
                }
                case 90: {
                    baseKey = 153;
                    break;
                }
                case 91: {
                    baseKey = 161;
                    break;
                }
                case 92: {
                    baseKey = 43;
                    break;
                }
                case 93: {
                    baseKey = 81;
                    break;
                }
                case 94: {
                    baseKey = 244;
                    break;
                }
                case 95: {
                    baseKey = 106;
                    break;
                }
                case 96: {
                    baseKey = 105;
                    break;
                }
                case 97: {
                    baseKey = 196;
                    break;
                }
                case 98: {
                    baseKey = 52;
                    break;
                }
                case 99: {
                    baseKey = 31;
                    break;
                }
                case 100: {
                    baseKey = 143;
                    break;
                }
                case 101: {
                    baseKey = 235;
                    break;
                }
                case 102: {
                    baseKey = 62;
                    break;
                }
                case 103: {
                    baseKey = 49;
                    break;
                }
                case 104: {
                    baseKey = 123;
                    break;
                }
                case 105: {
                    baseKey = 220;
                    break;
                }
                case 106: {
                    baseKey = 176;
                    break;
                }
                case 107: {
                    baseKey = 166;
                    break;
                }
                case 108: {
                    baseKey = 135;
                    break;
                }
                case 109: {
                    baseKey = 25;
                    break;
                }
                case 110: {
                    baseKey = 47;
                    break;
                }
                case 111: {
                    baseKey = 66;
                    break;
                }
                case 112: {
                    baseKey = 163;
                    break;
                }
                case 113: {
                    baseKey = 231;
                    break;
                }
                case 114: {
                    baseKey = 69;
                    break;
                }
                case 115: {
                    baseKey = 138;
                    break;
                }
                case 116: {
                    baseKey = 4;
                    break;
                }
                case 117: {
                    baseKey = 36;
                    break;
                }
                case 118: {
                    baseKey = 253;
                    break;
                }
                case 119: {
                    baseKey = 90;
                    break;
                }
                case 120: {
                    baseKey = 140;
                    break;
                }
                case 121: {
                    baseKey = 155;
                    break;
                }
                case 122: {
                    baseKey = 48;
                    break;
                }
                case 123: {
                    baseKey = 121;
                    break;
                }
                case 124: {
                    baseKey = 211;
                    break;
                }
                case 125: {
                    baseKey = 184;
                    break;
                }
                case 126: {
                    baseKey = 59;
                    break;
                }
                case 127: {
                    baseKey = 96;
                    break;
                }
                case 128: {
                    baseKey = 2;
                    break;
                }
                case 129: {
                    baseKey = 218;
                    break;
                }
                case 130: {
                    baseKey = 246;
                    break;
                }
                case 131: {
                    baseKey = 102;
                    break;
                }
                case 132: {
                    baseKey = 70;
                    break;
                }
                case 133: {
                    baseKey = 217;
                    break;
                }
                case 134: {
                    baseKey = 180;
                    break;
                }
                case 135: {
                    baseKey = 12;
                    break;
                }
                case 136: {
                    baseKey = 221;
                    break;
                }
                case 137: {
                    baseKey = 173;
                    break;
                }
                case 138: {
                    baseKey = 124;
                    break;
                }
                case 139: {
                    baseKey = 148;
                    break;
                }
                case 140: {
                    baseKey = 28;
                    break;
                }
                case 141: {
                    baseKey = 0;
                    break;
                }
                case 142: {
                    baseKey = 58;
                    break;
                }
                case 143: {
                    baseKey = 214;
                    break;
                }
                case 144: {
                    baseKey = 133;
                    break;
                }
                case 145: {
                    baseKey = 44;
                    break;
                }
                case 146: {
                    baseKey = 247;
                    break;
                }
                case 147: {
                    baseKey = 183;
                    break;
                }
                case 148: {
                    baseKey = 54;
                    break;
                }
                case 149: {
                    baseKey = 9;
                    break;
                }
                case 150: {
                    baseKey = 45;
                    break;
                }
                case 151: {
                    baseKey = 249;
                    break;
                }
                case 152: {
                    baseKey = 213;
                    break;
                }
                case 153: {
                    baseKey = 108;
                    break;
                }
                case 154: {
                    baseKey = 192;
                    break;
                }
                case 155: {
                    baseKey = 144;
                    break;
                }
                case 156: {
                    baseKey = 95;
                    break;
                }
                case 157: {
                    baseKey = 131;
                    break;
                }
                case 158: {
                    baseKey = 201;
                    break;
                }
                case 159: {
                    baseKey = 74;
                    break;
                }
                case 160: {
                    baseKey = 205;
                    break;
                }
                case 161: {
                    baseKey = 142;
                    break;
                }
                case 162: {
                    baseKey = 57;
                    break;
                }
                case 163: {
                    baseKey = 139;
                    break;
                }
                case 164: {
                    baseKey = 113;
                    break;
                }
                case 165: {
                    baseKey = 117;
                    break;
                }
                case 166: {
                    baseKey = 78;
                    break;
                }
                case 167: {
                    baseKey = 42;
                    break;
                }
                case 168: {
                    baseKey = 19;
                    break;
                }
                case 169: {
                    baseKey = 60;
                    break;
                }
                case 170: {
                    baseKey = 169;
                    break;
                }
                case 171: {
                    baseKey = 250;
                    break;
                }
                case 172: {
                    baseKey = 1;
                    break;
                }
                case 173: {
                    baseKey = 240;
                    break;
                }
                case 174: {
                    baseKey = 181;
                    break;
                }
                case 175: {
                    baseKey = 216;
                    break;
                }
                case 176: {
                    baseKey = 223;
                    break;
                }
                case 177: {
                    baseKey = 122;
                    break;
                }
                case 178: {
                    baseKey = 212;
                    break;
                }
                case 179: {
                    baseKey = 177;
                    break;
                }
                case 180: {
                    baseKey = 233;
                    break;
                }
                case 181: {
                    baseKey = 145;
                    break;
                }
                case 182: {
                    baseKey = 241;
                    break;
                }
                case 183: {
                    baseKey = 204;
                    break;
                }
                case 184: {
                    baseKey = 158;
                    break;
                }
                case 185: {
                    baseKey = 50;
                    break;
                }
                case 186: {
                    baseKey = 162;
                    break;
                }
                case 187: {
                    baseKey = 29;
                    break;
                }
                case 188: {
                    baseKey = 132;
                    break;
                }
                case 189: {
                    baseKey = 215;
                    break;
                }
                case 190: {
                    baseKey = 178;
                    break;
                }
                case 191: {
                    baseKey = 14;
                    break;
                }
                case 192: {
                    baseKey = 20;
                    break;
                }
                case 193: {
                    baseKey = 202;
                    break;
                }
                case 194: {
                    baseKey = 67;
                    break;
                }
                case 195: {
                    baseKey = 46;
                    break;
                }
                case 196: {
                    baseKey = 61;
                    break;
                }
                case 197: {
                    baseKey = 210;
                    break;
                }
                case 198: {
                    baseKey = 68;
                    break;
                }
                case 199: {
                    baseKey = 251;
                    break;
                }
                case 200: {
                    baseKey = 94;
                    break;
                }
                case 201: {
                    baseKey = 224;
                    break;
                }
                case 202: {
                    baseKey = 229;
                    break;
                }
                case 203: {
                    baseKey = 159;
                    break;
                }
                case 204: {
                    baseKey = 89;
                    break;
                }
                case 205: {
                    baseKey = 7;
                    break;
                }
                case 206: {
                    baseKey = 83;
                    break;
                }
                case 207: {
                    baseKey = 191;
                    break;
                }
                case 208: {
                    baseKey = 100;
                    break;
                }
                case 209: {
                    baseKey = 101;
                    break;
                }
                case 210: {
                    baseKey = 65;
                    break;
                }
                case 211: {
                    baseKey = 97;
                    break;
                }
                case 212: {
                    baseKey = 172;
                    break;
                }
                case 213: {
                    baseKey = 91;
                    break;
                }
                case 214: {
                    baseKey = 188;
                    break;
                }
                case 215: {
                    baseKey = 222;
                    break;
                }
                case 216: {
                    baseKey = 219;
                    break;
                }
                case 217: {
                    baseKey = 77;
                    break;
                }
                case 218: {
                    baseKey = 82;
                    break;
                }
                case 219: {
                    baseKey = 5;
                    break;
                }
                case 220: {
                    baseKey = 76;
                    break;
                }
                case 221: {
                    baseKey = 93;
                    break;
                }
                case 222: {
                    baseKey = 134;
                    break;
                }
                case 223: {
                    baseKey = 18;
                    break;
                }
                case 224: {
                    baseKey = 112;
                    break;
                }
                case 225: {
                    baseKey = 32;
                    break;
                }
                case 226: {
                    baseKey = 92;
                    break;
                }
                case 227: {
                    baseKey = 22;
                    break;
                }
                case 228: {
                    baseKey = 85;
                    break;
                }
                case 229: {
                    baseKey = 38;
                    break;
                }
                case 230: {
                    baseKey = 252;
                    break;
                }
                case 231: {
                    baseKey = 151;
                    break;
                }
                case 232: {
                    baseKey = 10;
                    break;
                }
                case 233: {
                    baseKey = 63;
                    break;
                }
                case 234: {
                    baseKey = 255;
                    break;
                }
                case 235: {
                    baseKey = 88;
                    break;
                }
                case 236: {
                    baseKey = 136;
                    break;
                }
                case 237: {
                    baseKey = 13;
                    break;
                }
                case 238: {
                    baseKey = 147;
                    break;
                }
                case 239: {
                    baseKey = 80;
                    break;
                }
                case 240: {
                    baseKey = 160;
                    break;
                }
                case 241: {
                    baseKey = 126;
                    break;
                }
                case 242: {
                    baseKey = 35;
                    break;
                }
                case 243: {
                    baseKey = 41;
                    break;
                }
                case 244: {
                    baseKey = 194;
                    break;
                }
                case 245: {
                    baseKey = 39;
                    break;
                }
                case 246: {
                    baseKey = 64;
                    break;
                }
                case 247: {
                    baseKey = 236;
                    break;
                }
                case 248: {
                    baseKey = 186;
                    break;
                }
                case 249: {
                    baseKey = 197;
                    break;
                }
                case 250: {
                    baseKey = 110;
                    break;
                }
                case 251: {
                    baseKey = 167;
                    break;
                }
                case 252: {
                    baseKey = 137;
                    break;
                }
                case 253: {
                    baseKey = 209;
                    break;
                }
                case 254: {
                    baseKey = 190;
                    break;
                }
                default: {
                    baseKey = 206;
                    break;
                }
            }
            final int n4 = baseKey;
            // Even-position key: the low byte of n minus the base key, wrapped into 0..255.
            // Example: low byte 52 with base key 60 gives -8, then +256 gives 248.
            int layout2 = (n & 0xFF) - n4;
            if (layout2 < 0) {
                layout2 += 256;
            }
            // Odd-position key: bits 8 to 15 of n minus the base key, wrapped the same way.
            // Example: high byte 18 with base key 60 gives -42, so 214.
            int layout3 = ((n & 0xFFFF) >>> 8) - n4;
            if (layout3 < 0) {
                layout3 += 256;
            }
            // Even and odd positions use separate running keys, and each key evolves only from the
            // characters in its own positions.
            for (int i = 0; i < charArray.length; ++i) {
                if (i % 2 == 0) {
                    charArray[i] ^= (char)layout2;
                    // (k >>> 3 | k << 5) & 0xFF rotates an 8-bit key right by 3 before mixing in
                    // the just-decoded character. Example: 0x2C (00101100) rotates to 0x85
                    // (10000101), then is XORed with the decoded char and masked to 8 bits.
                    layout2 = ((layout2 >>> 3 | layout2 << 5) ^ charArray[i]) & 0xFF;
                }
                else {
                    charArray[i] ^= (char)layout3;
                    layout3 = ((layout3 >>> 3 | layout3 << 5) ^ charArray[i]) & 0xFF;
                }
            }
            // Stores the interned result so later calls with this index return it without
            // decoding.
            HackChecker.internedStrings[n3] = new String(charArray).intern();
        }
        return HackChecker.internedStrings[n3];
    }

    /**
     * Decodes the name for one objects slot from a packed long and returns the slot index. Bits 46
     * and up give the index, bits 42 to 47 choose an offset, and six 7-bit groups in bits 0 to 41
     * give the XOR keys. Slots whose name is already known return at once.
     */
    private static int resolveNameIndex(final long layout) {
        // The index is everything above bit 45 and has to be below 18, the length of objects and
        // resolvedNames.
        final int n = (int)(layout >>> 46);
        if (HackChecker.resolvedNames[n] != null) {
            return n;
        }
        final Object o = HackChecker.objects[n];
        int n3 = 0;
        // Bits 42 to 47 select an offset from a 64-entry switch. Cases 0 to 62 are explicit, and
        // the default covers only 63. These bits overlap the low bits of the index taken above.
        switch ((int)(layout >>> 42 & 0x3FL)) {
            case 0: {
                n3 = 25;
                break;
            }
            case 1: {
                n3 = 29;
                break;
            }
            case 2: {
                n3 = 56;
                break;
            }
            case 3: {
                n3 = 17;
                break;
            }
            case 4: {
                n3 = 6;
                break;
            }
            case 5: {
                n3 = 3;
                break;
            }
            case 6: {
                n3 = 54;
                break;
            }
            case 7: {
                n3 = 59;
                break;
            }
            case 8: {
                n3 = 38;
                break;
            }
            case 9: {
                n3 = 45;
                break;
            }
            case 10: {
                n3 = 50;
                break;
            }
            case 11: {
                n3 = 48;
                break;
            }
            case 12: {
                n3 = 11;
                break;
            }
            case 13: {
                n3 = 12;
                break;
            }
            case 14: {
                n3 = 39;
                break;
            }
            case 15: {
                n3 = 63;
                break;
            }
            case 16: {
                n3 = 35;
                break;
            }
            case 17: {
                n3 = 0;
                break;
            }
            case 18: {
                n3 = 23;
                break;
            }
            case 19: {
                n3 = 26;
                break;
            }
            case 20: {
                n3 = 41;
                break;
            }
            case 21: {
                n3 = 21;
                break;
            }
            case 22: {
                n3 = 51;
                break;
            }
            case 23: {
                n3 = 30;
                break;
            }
            case 24: {
                n3 = 60;
                break;
            }
            case 25: {
                n3 = 58;
                break;
            }
            case 26: {
                n3 = 2;
                break;
            }
            case 27: {
                n3 = 31;
                break;
            }
            case 28: {
                n3 = 46;
                break;
            }
            case 29: {
                n3 = 43;
                break;
            }
            case 30: {
                n3 = 14;
                break;
            }
            case 31: {
                n3 = 49;
                break;
            }
            case 32: {
                n3 = 52;
                break;
            }
            case 33: {
                n3 = 7;
                break;
            }
            case 34: {
                n3 = 28;
                break;
            }
            case 35: {
                n3 = 9;
                break;
            }
            case 36: {
                n3 = 8;
                break;
            }
            case 37: {
                n3 = 53;
                break;
            }
            case 38: {
                n3 = 16;
                break;
            }
            case 39: {
                n3 = 22;
                break;
            }
            case 40: {
                n3 = 37;
                break;
            }
            case 41: {
                n3 = 32;
                break;
            }
            case 42: {
                n3 = 13;
                break;
            }
            case 43: {
                n3 = 1;
                break;
            }
            case 44: {
                n3 = 44;
                break;
            }
            case 45: {
                n3 = 61;
                break;
            }
            case 46: {
                n3 = 55;
                break;
            }
            case 47: {
                n3 = 15;
                break;
            }
            case 48: {
                n3 = 40;
                break;
            }
            case 49: {
                n3 = 4;
                break;
            }
            case 50: {
                n3 = 18;
                break;
            }
            case 51: {
                n3 = 33;
                break;
            }
            case 52: {
                n3 = 20;
                break;
            }
            case 53: {
                n3 = 34;
                break;
            }
            case 54: {
                n3 = 5;
                break;
            }
            case 55: {
                n3 = 47;
                break;
            }
            case 56: {
                n3 = 10;
                break;
            }
            case 57: {
                n3 = 42;
                break;
            }
            case 58: {
                n3 = 36;
                break;
            }
            case 59: {
                n3 = 27;
                break;
            }
            case 60: {
                n3 = 19;
                break;
            }
            case 61: {
                n3 = 57;
                break;
            }
            case 62: {
                n3 = 62;
                break;
            }
            default: {
                n3 = 24;
                break;
            }
        }
        final int layout2 = n3;
        final int[] keys = new int[6];
        for (int n4 = 0; n4 < 6; ++n4) {
            // Key n4 comes from bits 7*(5-n4) to 7*(5-n4)+6, so the shifts are 35, 28, 21, 14, 7
            // and 0, each minus the offset wrapped into 0..127. Example: a group value of 10 with
            // offset 25 gives -15, so 113.
            int n5 = (int)(layout >>> 7 * (5 - n4) & 0x7FL) - layout2;
            if (n5 < 0) {
                n5 += 128;
            }
            keys[n4] = n5;
        }
        // The stored object is cast to String, so the slot must still hold its string when it is
        // decoded. Slot 2 avoids this because its name is preset.
        final char[] charArray = ((String)o).toCharArray();
        for (int i = 0; i < charArray.length; ++i) {
            final int n6 = keys[i % keys.length];
            // A zero key ends decoding at that position. The remaining characters keep their
            // stored values, and a zero in the first group leaves the whole name unchanged.
            if (n6 == 0) {
                break;
            }
            final char[] secondaryStringList = charArray;
            final int n7 = i;
            secondaryStringList[n7] ^= (char)n6;
        }
        // Unlike decodeString's results, these names are not interned.
        HackChecker.resolvedNames[n] = new String(charArray);
        return n;
    }

    /**
     * Allocates the 18-slot name and object tables. Slot 2 gets Boolean.TYPE and a preset name, so
     * resolveNameIndex returns early for it and resolveClass returns that Class without calling
     * Class.forName.
     */
    private static void initTables() {
        HackChecker.resolvedNames = new String[18];
        HackChecker.objects = new Object[18];
        HackChecker.objects[0] = "";
        HackChecker.objects[1] = "";
        HackChecker.objects[2] = Boolean.TYPE;
        HackChecker.resolvedNames[2] = "";
        HackChecker.objects[3] = "";
        HackChecker.objects[4] = "";
        HackChecker.objects[5] = "";
        HackChecker.objects[6] = "";
        HackChecker.objects[7] = "";
        HackChecker.objects[8] = "";
        HackChecker.objects[9] = "";
        HackChecker.objects[10] = "";
        HackChecker.objects[11] = "";
        HackChecker.objects[12] = "";
        HackChecker.objects[13] = "";
        HackChecker.objects[14] = "";
        HackChecker.objects[15] = "";
        HackChecker.objects[16] = "";
        HackChecker.objects[17] = "";
    }

    /**
     * Returns the Class for the slot chosen by the key. On first use it loads the class by its
     * decoded name and caches it in objects, and later calls return the cached Class.
     */
    private static Class resolveClass(final long n) {
        final int index = link45(n);
        final Object obj = HackChecker.objects[index];
        try {
            if (obj instanceof String) {
                // Class.forName(String) loads through HackChecker's own class loader and
                // initializes the class it loads.
                final Class clazz = Class.forName(HackChecker.resolvedNames[index]);
                HackChecker.objects[index] = clazz;
                return clazz;
            }
        }
        catch (Exception ex) {
            // Only the exception's toString survives in the message. The original stack trace and
            // cause are not attached.
            throw new RuntimeException(ex.toString());
        }
        // Reached when the slot already holds a non-String. A slot holding a Field or Method fails
        // this cast.
        return (Class)obj;
    }

    /**
     * Searches only the fields declared on this class itself. Both the name and the exact field
     * type (compared with ==) must match, and it returns null when none does.
     */
    private static Field findDeclaredField(final Class clazz, final String obj, final Class clazz2) {
        final Field[] declaredFields = clazz.getDeclaredFields();
        for (int i = 0; i < declaredFields.length; ++i) {
            if (declaredFields[i].getName().equals(obj) && declaredFields[i].getType() == clazz2) {
                return declaredFields[i];
            }
        }
        return null;
    }

    /**
     * Checks the class's own declared fields, then those of its directly implemented interfaces in
     * declaration order. Superinterfaces and superclasses are not visited, and it returns null if
     * nothing matches.
     */
    private static Field findFieldInHierarchy(final Class clazz, final String s, final Class clazz2) {
        final Field linkField = link46(clazz, s, clazz2);
        if (linkField != null) {
            return linkField;
        }
        final Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                final Field linkField2 = link47(interfaces[i], s, clazz2);
                if (linkField2 != null) {
                    return linkField2;
                }
            }
        }
        return null;
    }

    /**
     * Resolves the Field for the slot chosen by the key and caches it in objects. The decoded name
     * holds three parts separated by the backspace character: the owner class key, the field name
     * and the field type key. Both keys are base-36 longs passed to the class resolvers.
     */
    private static Field resolveField(final long n) {
        final int index0 = link48(n);
        final Object obj = HackChecker.objects[index0];
        if (!(obj instanceof String)) {
            return (Field)obj;
        }
        final String s = HackChecker.resolvedNames[index0];
        final int index = s.indexOf('\b');
        // Class keys are parsed with radix 36. For example, "1z" is 1*36 + 35 = 71.
        final Class linkClass = link49(Long.parseLong(s.substring(0, index), 36));
        // indexOf(8, ...) searches for the same backspace character as '\b' above, so the
        // separator is found the same way.
        final int index2 = s.indexOf(8, index + 1);
        final String substring = s.substring(index + 1, index2);
        final Class linkClass2 = link50(Long.parseLong(s.substring(index2 + 1), 36));
        Class linkClass3 = linkClass;
        while (true) {
            // At each level it checks the current class's declared fields, then its direct
            // interfaces, then moves up to the superclass.
            final Field linkField = link51(linkClass3, substring, linkClass2);
            if (linkField != null) {
                HackChecker.objects[index0] = linkField;
                return linkField;
            }
            final Class[] interfaces = linkClass3.getInterfaces();
            if (interfaces != null) {
                for (int i = 0; i < interfaces.length; ++i) {
                    final Field linkField2 = link52(interfaces[i], substring, linkClass2);
                    if (linkField2 != null) {
                        HackChecker.objects[index0] = linkField2;
                        return linkField2;
                    }
                }
            }
            if (linkClass3.getName().equals("")) {
                break;
            }
            // When the superclass is null, as for interfaces and Object, link53 supplies the next
            // class to search.
            linkClass3 = linkClass3.getSuperclass();
            if (linkClass3 != null) {
                continue;
            }
            linkClass3 = link53(336427234564884L);
        }
        final StringBuffer sb = new StringBuffer();
        // The failure message lists the owner class, the field type and the field name, separated
        // by spaces.
        sb.append("").append(linkClass.getName()).append(' ').append(linkClass2.getName()).append(' ').append(substring);
        throw new RuntimeException(sb.toString());
    }

    /**
     * Packs an object and a boolean into a two-element argument array. The boolean is autoboxed to
     * Boolean.
     */
    private static Object[] boxArgs(final Object o, final boolean b) {
        final Object[] array = new Object[2];
        array[0] = o;
        array[1] = b;
        return array;
    }

    /**
     * Wraps a single argument in a one-element array.
     */
    private static Object[] boxArg(final Object o) {
        final Object[] array = new Object[1];
        array[0] = o;
        return array;
    }

    /**
     * Searches only this class's own declared methods. It requires the same name, the exact return
     * type, exactly length parameters, and each parameter type identical (==) to the matching
     * entry in array. Primitive and boxed types therefore never match each other. Returns null if
     * no method matches.
     */
    private static Method findDeclaredMethod(final Class clazz, final String s, final Class clazz2, final int length, final Class[] array) {
        final Method[] declaredMethods = clazz.getDeclaredMethods();
        for (int i = 0; i < declaredMethods.length; ++i) {
            if (declaredMethods[i].getName().equals(s) && declaredMethods[i].getReturnType() == clazz2) {
                final Class[] parameterTypes = declaredMethods[i].getParameterTypes();
                if (parameterTypes.length == length) {
                    int n = 0;
                    for (int j = 0; j < length; ++j) {
                        if (parameterTypes[j] != array[j]) {
                            // Marks a mismatch and stops comparing this candidate's parameters.
                            n = 1;
                            break;
                        }
                    }
                    if (n == 0) {
                        return declaredMethods[i];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Checks the class's own declared methods, then those of each directly implemented interface.
     * Superclasses and superinterfaces are not searched.
     */
    private static Method findMethodInHierarchy(final Class clazz, final String s, final Class clazz2, final int n, final Class[] array) {
        final Method linkMethod = link54(clazz, s, clazz2, n, array);
        if (linkMethod != null) {
            return linkMethod;
        }
        final Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                final Method linkMethod2 = link55(interfaces[i], s, clazz2, n, array);
                if (linkMethod2 != null) {
                    return linkMethod2;
                }
            }
        }
        return null;
    }

    /**
     * Resolves the Method for the slot chosen by the key and caches it in objects. The decoded
     * name holds the owner key, the method name, then type keys each followed by a backspace. All
     * but the last type are parameters, and the last is the return type.
     */
    private static Method resolveMethod(final long n) {
        final int index0 = link56(n);
        final Object obj = HackChecker.objects[index0];
        if (!(obj instanceof String)) {
            return (Method)obj;
        }
        final String s = HackChecker.resolvedNames[index0];
        final int index = s.indexOf('\b');
        final Class linkClass = link57(Long.parseLong(s.substring(0, index), 36));
        final int index2 = s.indexOf('\b', index + 1);
        final String substring = s.substring(index + 1, index2);
        // The remaining entries are the parameter types followed by the return type.
        int typeCount = -1;
        int position = index2;
        // Counts the separators after the name. Example: "O\bm\bA\bB\bR\b" has three after the
        // name's end, so typeCount is 3, n3 is 2 (A and B are parameters) and R is the return
        // type.
        do {
            ++typeCount;
            ++position;
        } while ((position = s.indexOf('\b', position)) > -1);
        final int n3 = typeCount - 1;
        final Class[] array = new Class[n3];
        Class linkClass2 = null;
        int start = index2 + 1;
        for (int j = 0; j < typeCount; ++j) {
            final int index3 = s.indexOf('\b', start);
            // Every type key is resolved, and linkClass2 is left holding the last one, the return
            // type, when the loop ends.
            linkClass2 = link58(Long.parseLong(s.substring(start, index3), 36));
            if (j < n3) {
                array[j] = linkClass2;
            }
            start = index3 + 1;
        }
        Class linkClass3 = linkClass;
        while (true) {
            // First pass: the class and each superclass in turn, checking declared methods only.
            final Method linkMethod = link59(linkClass3, substring, linkClass2, n3, array);
            if (linkMethod != null) {
                HackChecker.objects[index0] = linkMethod;
                return linkMethod;
            }
            if (linkClass3.getName().equals("")) {
                break;
            }
            final Class searched = linkClass3;
            linkClass3 = linkClass3.getSuperclass();
            if (linkClass3 != null) {
                continue;
            }
            linkClass3 = link60(336427234564884L);
            // Stops the walk when link60 hands back the class that was just searched, which would
            // otherwise loop forever.
            if (linkClass3 == searched) {
                break;
            }
        }
        // Second pass: the direct interfaces of the owner and of each class above it, tried only
        // after the class-chain pass fails.
        Class superi = linkClass;
        while (true) {
            final Class[] superInterfaces = superi.getInterfaces();
            if (superInterfaces != null) {
                for (int k = 0; k < superInterfaces.length; ++k) {
                    final Method linkMethod2 = link61(superInterfaces[k], substring, linkClass2, n3, array);
                    if (linkMethod2 != null) {
                        HackChecker.objects[index0] = linkMethod2;
                        return linkMethod2;
                    }
                }
            }
            if (superi.getName().equals("")) {
                break;
            }
            superi = superi.getSuperclass();
            if (superi != null) {
                continue;
            }
            superi = link62(336427234564884L);
        }
        final StringBuffer sb = new StringBuffer();
        // The failure message lists the owner, the return type and the method name, followed by
        // the parameter type names in parentheses.
        sb.append("").append(linkClass.getName()).append(' ').append(linkClass2.getName()).append(' ').append(substring).append('(');
        int l = 0;
        while (l < n3) {
            sb.append(array[l].getName());
            if (++l < n3) {
                sb.append("");
            }
        }
        sb.append(')');
        throw new RuntimeException(sb.toString());
    }

    /**
     * Bootstrap with the (Lookup, String, MethodType, String) shape declared by linkType0. It
     * decrypts its last argument into a handle kind, a class name, a member name and a method
     * descriptor, finds that member through the caller's lookup and adapts it to the call-site
     * type. It returns a ConstantCallSite whose target comes from an object built around that
     * handle. Any failure becomes a BootstrapMethodError without a cause.
     */
    private static Object bootstrap(final MethodHandles.Lookup caller, final String name, final MethodType methodType, final String transformArg) {
        try {
            // The separator used by split is itself decrypted, and split treats it as a regular
            // expression. Fewer than four parts raise ArrayIndexOutOfBoundsException, which the
            // outer catch turns into BootstrapMethodError.
            final String[] split = decryptString(transformArg, -1593162464).split(decryptString("", -1007460269));
            final int handleType = Integer.valueOf(split[0]);
            final String className = split[1];
            final String targetName = split[2];
            final String signatureDescriptor = split[3];
            Object sourceMethodObject;
            try {
                final ClassLoader classLoader2 = HackChecker.class.getClassLoader();
                final Class targetClass = Class.forName(className);
                final MethodType parseSignature2 = MethodType.fromMethodDescriptorString(signatureDescriptor, classLoader2);
                MethodHandle actual;
                // 182, 184 and 185 are the JVM opcodes invokevirtual, invokestatic and
                // invokeinterface. Virtual and interface calls share findVirtual, and any other
                // value is rejected.
                switch (handleType) {
                    case 182:
                    case 185: {
                        actual = caller.findVirtual(targetClass, targetName, parseSignature2);
                        break;
                    }
                    case 184: {
                        actual = caller.findStatic(targetClass, targetName, parseSignature2);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // asType adapts the found handle to the exact type requested by the call site,
                // throwing WrongMethodTypeException if no conversion exists.
                final MethodHandle asType = actual.asType(methodType);
                final Class<?> forName = Class.forName(decryptString("", -1158377544));
                final Class<?> forName2 = Class.forName(decryptString("", 2139042222));
                // Builds an instance of a class named by a decrypted string, passing the adapted
                // handle to a constructor whose parameter type is another decrypted class. It then
                // invokes a decrypted-named method on it with the same handle.
                sourceMethodObject = forName.getConstructor(forName2).newInstance(asType);
                final Method method2 = forName.getMethod(decryptString("", -887959363), forName2);
                method2.invoke(sourceMethodObject, asType);
            }
            catch (Throwable t) {
                // Any problem while finding, adapting or wrapping the handle becomes a
                // BootstrapMethodError, and the original cause is not kept.
                throw new BootstrapMethodError();
            }
            final Method method3 = sourceMethodObject.getClass().getMethod(decryptString("", -838981794));
            // A no-argument method of the built object must return a MethodHandle.
            // ConstantCallSite fixes that target for the life of the call site.
            return new ConstantCallSite((MethodHandle)method3.invoke(sourceMethodObject));
        }
        catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // The key also depends on the name of the calling method.
    private static String decryptString(final String hexString, int key) {
        // parseHexBinary rejects odd-length or non-hex input with IllegalArgumentException, which
        // the bootstrap's catch converts into BootstrapMethodError.
        final byte[] parseHexBinary = DatatypeConverter.parseHexBinary(hexString);
        // Frame 1 of a fresh stack trace is the direct caller, so the same hex and key decode
        // differently when called from a method with a different name.
        final int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < parseHexBinary.length; ++i) {
            int n = 0;
            // The base value cycles with period 21 over byte positions. The default branch is
            // never reached for the non-negative index used here.
            switch (i % 21) {
                case 0: {
                    n = 34;
                    break;
                }
                case 1: {
                    n = 18;
                    break;
                }
                case 2: {
                    n = -21;
                    break;
                }
                case 3: {
                    n = -74;
                    break;
                }
                case 4: {
                    n = 24;
                    break;
                }
                case 5: {
                    n = 121;
                    break;
                }
                case 6: {
                    n = 23;
                    break;
                }
                case 7: {
                    n = 49;
                    break;
                }
                case 8: {
                    n = -16;
                    break;
                }
                case 9: {
                    n = 30;
                    break;
                }
                case 10: {
                    n = -13;
                    break;
                }
                case 11: {
                    n = 102;
                    break;
                }
                case 12: {
                    n = -24;
                    break;
                }
                case 13: {
                    n = -7;
                    break;
                }
                case 14: {
                    n = 92;
                    break;
                }
                case 15: {
                    n = 81;
                    break;
                }
                case 16: {
                    n = -62;
                    break;
                }
                case 17: {
                    n = 127;
                    break;
                }
                case 18: {
                    n = -58;
                    break;
                }
                case 19: {
                    n = 74;
                    break;
                }
                case 20: {
                    n = 59;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int n2 = n;
            int n3 = 21;
            // The bound key % 3 is re-evaluated after each round, and key changes inside the loop,
            // so the round count can differ from the first remainder. A negative key gives a
            // remainder of 0, -1 or -2, runs no rounds, and so is never changed.
            for (int j = 0; j < key % 3; ++j) {
                key ^= hashCode;
                // For a non-negative j this is Integer.rotateRight(n3, j), so the first round (j =
                // 0) leaves n3 at 21. That round then XORs n2 with 20 and raises n3 to 22.
                n3 = (n3 >>> j | n3 << -j);
                n2 ^= n3 - 1;
                ++n3;
            }
            // Only the low 8 bits of n2 ^ n3 ^ key reach the byte, so higher bits of key and
            // hashCode have no effect here.
            parseHexBinary[i] ^= (byte)(n2 ^ (n3 ^ key));
        }
        // new String(byte[]) uses the platform default charset, so non-ASCII results depend on the
        // JVM's settings.
        return new String(parseHexBinary);
    }

    /**
     * Throws its argument as an unchecked generic T, so a checked Throwable escapes without being
     * declared. It never returns normally, and callers write throw rethrow(t) only to satisfy the
     * compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Runs from the first static initializer. It gets or builds the call site cached in cell 0 and
     * invokes its no-argument void target once, so a linkage failure here fails class
     * initialization.
     */
    private static void link0() {
        CallSiteLinker ex = CallSiteLinker.cells.get(0);
        if (ex == null) {
            try {
                // A LinkageError during linking is stored in the cell too, so every later call
                // rethrows the same error instead of retrying the link.
                ex = CallSiteLinker.keep(0, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType1(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(0, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            // invokeExact demands the call site's exact type, ()void here, matching linkType1.
            callSite.getTarget().invokeExact();
        }
        catch (Throwable t) {
            // CallSiteLinker.pass rethrows whatever the target threw without wrapping it.
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Returns the bootstrap method handle shared by every link helper. It is a static method of
     * HackChecker looked up by name with the linkType0 signature and cached in cell 1.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinker ex = CallSiteLinker.cells.get(1);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(HackChecker.class, "", linkType0()), null);
            }
            catch (ReflectiveOperationException ex2) {
                // Reflective lookup failures are converted into the matching LinkageError subtype
                // before being cached, so get() can throw them unchecked.
                ex = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex2));
            }
            catch (LinkageError ex3) {
                ex = CallSiteLinker.keep(1, null, ex3);
            }
        }
        return (MethodHandle)ex.get();
    }

    /**
     * Describes a static method returning Object and taking a Lookup, a String, a MethodType and a
     * String, the same shape as bootstrap's parameters.
     */
    private static MethodType linkType0() {
        final Class<?>[] ptypes = new Class[4];
        ptypes[0] = MethodHandles.Lookup.class;
        ptypes[1] = String.class;
        ptypes[2] = MethodType.class;
        ptypes[3] = String.class;
        return MethodType.methodType(Object.class, ptypes);
    }

    /**
     * The type of link0's call site: no parameters and a void return.
     */
    private static MethodType linkType1() {
        final Class<?>[] ptypes = new Class[0];
        return MethodType.methodType(Void.TYPE, ptypes);
    }

    /**
     * Template followed by every numbered link helper: check its own cell, and if it is empty,
     * build a call site through CallSiteLinker.site with the shared bootstrap handle and the
     * helper's MethodType. Then cache it with keep, invoke the target with exactly the declared
     * argument and result types, and pass any Throwable through unchanged. This one uses cell 2.
     */
    private static RuntimeException link1(final Object obj) {
        CallSiteLinker ex = CallSiteLinker.cells.get(2);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(2, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType2(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(2, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            // The cast to RuntimeException is part of the exact invocation type, so it has to
            // match linkType2's return type.
            return (RuntimeException)callSite.getTarget().invokeExact(obj);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * One Object parameter and a RuntimeException result, the shape of every exception handler
     * helper used by run's catch blocks.
     */
    private static MethodType linkType2() {
        final Class<?>[] ptypes = new Class[1];
        ptypes[0] = Object.class;
        return MethodType.methodType(RuntimeException.class, ptypes);
    }

    /**
     * Same type as link1 but its own cell 3, so its call site is linked separately and can have a
     * different target.
     */
    private static RuntimeException link2(final Object obj) {
        CallSiteLinker ex = CallSiteLinker.cells.get(3);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(3, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType2(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(3, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (RuntimeException)callSite.getTarget().invokeExact(obj);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 4. Takes a long key and returns a Field. run reads the sender field through this one.
     */
    private static Field link3(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(4);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(4, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(4, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Field)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * A long key in and a Field out, the type shared by every field-returning helper.
     */
    private static MethodType linkType3() {
        final Class<?>[] ptypes = new Class[1];
        ptypes[0] = Long.TYPE;
        return MethodType.methodType(Field.class, ptypes);
    }

    /**
     * Cell 5. Turns one object into the argument array for a reflective call.
     */
    private static Object[] link4(final Object obj) {
        CallSiteLinker ex = CallSiteLinker.cells.get(5);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(5, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType4(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(5, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Object[])callSite.getTarget().invokeExact(obj);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * One Object parameter and an Object[] result.
     */
    private static MethodType linkType4() {
        final Class<?>[] ptypes = new Class[1];
        ptypes[0] = Object.class;
        return MethodType.methodType(Object[].class, ptypes);
    }

    /**
     * Cell 6. Takes two ints and returns a String, used for the first message's text arguments.
     */
    private static String link5(final int n, final int n2) {
        CallSiteLinker ex = CallSiteLinker.cells.get(6);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(6, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType5(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(6, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (String)callSite.getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Two int parameters and a String result. decodeString has the same shape.
     */
    private static MethodType linkType5() {
        final Class<?>[] ptypes = new Class[2];
        ptypes[0] = Integer.TYPE;
        ptypes[1] = Integer.TYPE;
        return MethodType.methodType(String.class, ptypes);
    }

    /**
     * Cell 7. Returns the Method invoked statically to produce the first message text.
     */
    private static Method link6(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(7);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(7, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType6(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(7, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Method)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * A long key in and a Method out, shared by every method-returning helper.
     */
    private static MethodType linkType6() {
        final Class<?>[] ptypes = new Class[1];
        ptypes[0] = Long.TYPE;
        return MethodType.methodType(Method.class, ptypes);
    }

    /**
     * Same type as link3 but its own cell 8. Matching types do not share call sites because each
     * helper owns its cell.
     */
    private static Field link7(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(8);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(8, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(8, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Field)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 9. Builds the two-element argument array from the hack type and the boolean in the
     * per-hack-type loop.
     */
    private static Object[] link8(final Object o, final boolean b) {
        CallSiteLinker ex = CallSiteLinker.cells.get(9);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(9, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType7(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(9, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Object[])callSite.getTarget().invokeExact(o, b);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * An Object and a primitive boolean in and an Object[] out, the same shape as boxArgs.
     */
    private static MethodType linkType7() {
        final Class<?>[] ptypes = new Class[2];
        ptypes[0] = Object.class;
        ptypes[1] = Boolean.TYPE;
        return MethodType.methodType(Object[].class, ptypes);
    }

    /**
     * Cell 10. Returns the Method used inside the per-hack-type loop.
     */
    private static Method link9(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(10);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(10, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType6(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(10, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Method)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 11. The exception handler for failures inside one iteration of the per-hack-type loop.
     */
    private static RuntimeException link10(final Object obj) {
        CallSiteLinker ex = CallSiteLinker.cells.get(11);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(11, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType2(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(11, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (RuntimeException)callSite.getTarget().invokeExact(obj);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 12. Handles a RuntimeException raised while reading checkManager on the message path.
     */
    private static RuntimeException link11(final Object obj) {
        CallSiteLinker ex = CallSiteLinker.cells.get(12);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(12, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType2(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(12, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (RuntimeException)callSite.getTarget().invokeExact(obj);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 13. First handler applied when the 17.5 comparison fails, before link21.
     */
    private static RuntimeException link12(final Object obj) {
        CallSiteLinker ex = CallSiteLinker.cells.get(13);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(13, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType2(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(13, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (RuntimeException)callSite.getTarget().invokeExact(obj);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Field link13(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(14);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(14, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(14, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Field)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 15. Builds the first argument array of the 17.5 block from a static field value and
     * true.
     */
    private static Object[] link14(final Object o, final boolean b) {
        CallSiteLinker ex = CallSiteLinker.cells.get(15);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(15, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType7(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(15, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Object[])callSite.getTarget().invokeExact(o, b);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Field link15(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(16);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(16, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(16, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Field)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 17. Each threshold invocation has its own method helper and cell, even though every one
     * is given the same key.
     */
    private static Method link16(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(17);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(17, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType6(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(17, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Method)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Field link17(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(18);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(18, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(18, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Field)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Object[] link18(final Object o, final boolean b) {
        CallSiteLinker ex = CallSiteLinker.cells.get(19);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(19, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType7(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(19, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Object[])callSite.getTarget().invokeExact(o, b);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Field link19(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(20);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(20, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(20, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Field)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Method link20(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(21);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(21, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType6(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(21, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Method)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 22. The final handler for the 17.5 block, reached both from its body and from its
     * comparison.
     */
    private static RuntimeException link21(final Object obj) {
        CallSiteLinker ex = CallSiteLinker.cells.get(22);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(22, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType2(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(22, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (RuntimeException)callSite.getTarget().invokeExact(obj);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static RuntimeException link22(final Object obj) {
        CallSiteLinker ex = CallSiteLinker.cells.get(23);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(23, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType2(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(23, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (RuntimeException)callSite.getTarget().invokeExact(obj);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Field link23(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(24);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(24, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(24, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Field)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Object[] link24(final Object o, final boolean b) {
        CallSiteLinker ex = CallSiteLinker.cells.get(25);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(25, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType7(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(25, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Object[])callSite.getTarget().invokeExact(o, b);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Field link25(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(26);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(26, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(26, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Field)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Method link26(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(27);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(27, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType6(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(27, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Method)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 28. The final handler for the 17.0 block and its comparison.
     */
    private static RuntimeException link27(final Object obj) {
        CallSiteLinker ex = CallSiteLinker.cells.get(28);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(28, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType2(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(28, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (RuntimeException)callSite.getTarget().invokeExact(obj);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static RuntimeException link28(final Object obj) {
        CallSiteLinker ex = CallSiteLinker.cells.get(29);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(29, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType2(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(29, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (RuntimeException)callSite.getTarget().invokeExact(obj);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Field link29(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(30);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(30, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(30, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Field)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Object[] link30(final Object obj) {
        CallSiteLinker ex = CallSiteLinker.cells.get(31);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(31, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType4(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(31, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Object[])callSite.getTarget().invokeExact(obj);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 32. Produces the second message's text argument from two int constants.
     */
    private static String link31(final int n, final int n2) {
        CallSiteLinker ex = CallSiteLinker.cells.get(32);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(32, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType5(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(32, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (String)callSite.getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Method link32(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(33);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(33, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType6(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(33, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Method)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Field link33(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(34);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(34, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(34, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Field)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Object[] link34(final Object o, final boolean b) {
        CallSiteLinker ex = CallSiteLinker.cells.get(35);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(35, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType7(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(35, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Object[])callSite.getTarget().invokeExact(o, b);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Field link35(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(36);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(36, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(36, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Field)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Method link36(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(37);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(37, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType6(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(37, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Method)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 38. The final handler for the 15.0 block and its comparison.
     */
    private static RuntimeException link37(final Object obj) {
        CallSiteLinker ex = CallSiteLinker.cells.get(38);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(38, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType2(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(38, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (RuntimeException)callSite.getTarget().invokeExact(obj);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Field link38(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(39);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(39, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(39, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Field)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Object[] link39(final Object o, final boolean b) {
        CallSiteLinker ex = CallSiteLinker.cells.get(40);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(40, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType7(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(40, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Object[])callSite.getTarget().invokeExact(o, b);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Field link40(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(41);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(41, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(41, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Field)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Method link41(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(42);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(42, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType6(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(42, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Method)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static RuntimeException link42(final Object obj) {
        CallSiteLinker ex = CallSiteLinker.cells.get(43);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(43, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType2(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(43, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (RuntimeException)callSite.getTarget().invokeExact(obj);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static RuntimeException link43(final Object obj) {
        CallSiteLinker ex = CallSiteLinker.cells.get(44);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(44, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType2(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(44, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (RuntimeException)callSite.getTarget().invokeExact(obj);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 45. The final handler for the 12.0 block, and the last in the triple chain applied to
     * its comparison failure.
     */
    private static RuntimeException link44(final Object obj) {
        CallSiteLinker ex = CallSiteLinker.cells.get(45);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(45, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType2(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(45, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (RuntimeException)callSite.getTarget().invokeExact(obj);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 46. Takes a long key and returns an int, with the same type as resolveNameIndex.
     * resolveClass uses its result as an objects index.
     */
    private static int link45(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(46);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(46, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType8(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(46, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            // The (int) cast makes invokeExact's call type (long)int, which must equal the call
            // site's type or the call throws WrongMethodTypeException.
            return (int)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * A long parameter and a primitive int result.
     */
    private static MethodType linkType8() {
        final Class<?>[] ptypes = new Class[1];
        ptypes[0] = Long.TYPE;
        return MethodType.methodType(Integer.TYPE, ptypes);
    }

    /**
     * Cell 47. Declared with three Object parameters although callers pass a Class, a String and a
     * Class. invokeExact still matches because the static argument types are the declared Object
     * parameters.
     */
    private static Field link46(final Object o, final Object o2, final Object o3) {
        CallSiteLinker ex = CallSiteLinker.cells.get(47);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(47, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType9(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(47, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Field)callSite.getTarget().invokeExact(o, o2, o3);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Three Object parameters and a Field result.
     */
    private static MethodType linkType9() {
        final Class<?>[] ptypes = new Class[3];
        ptypes[0] = Object.class;
        ptypes[1] = Object.class;
        ptypes[2] = Object.class;
        return MethodType.methodType(Field.class, ptypes);
    }

    private static Field link47(final Object o, final Object o2, final Object o3) {
        CallSiteLinker ex = CallSiteLinker.cells.get(48);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(48, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType9(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(48, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Field)callSite.getTarget().invokeExact(o, o2, o3);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static int link48(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(49);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(49, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType8(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(49, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (int)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 50. Turns a base-36 class key into a Class for resolveField's owner.
     */
    private static Class link49(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(50);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(50, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType10(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(50, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Class)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * A long key in and a Class out, shared by every class-returning helper.
     */
    private static MethodType linkType10() {
        final Class<?>[] ptypes = new Class[1];
        ptypes[0] = Long.TYPE;
        return MethodType.methodType(Class.class, ptypes);
    }

    private static Class link50(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(51);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(51, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType10(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(51, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Class)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Field link51(final Object o, final Object o2, final Object o3) {
        CallSiteLinker ex = CallSiteLinker.cells.get(52);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(52, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType9(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(52, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Field)callSite.getTarget().invokeExact(o, o2, o3);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Field link52(final Object o, final Object o2, final Object o3) {
        CallSiteLinker ex = CallSiteLinker.cells.get(53);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(53, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType9(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(53, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Field)callSite.getTarget().invokeExact(o, o2, o3);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 54. Supplies the class to search next when resolveField's walk reaches a null
     * superclass.
     */
    private static Class link53(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(54);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(54, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType10(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(54, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Class)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 55. Method lookup with a name, a return type, a parameter count and parameter types,
     * matching findDeclaredMethod's arguments.
     */
    private static Method link54(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        CallSiteLinker ex = CallSiteLinker.cells.get(55);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(55, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType11(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(55, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Method)callSite.getTarget().invokeExact(o, o2, o3, n, array);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Three Object parameters, a primitive int and a Class[], with a Method result.
     */
    private static MethodType linkType11() {
        final Class<?>[] ptypes = new Class[5];
        ptypes[0] = Object.class;
        ptypes[1] = Object.class;
        ptypes[2] = Object.class;
        ptypes[3] = Integer.TYPE;
        ptypes[4] = Class[].class;
        return MethodType.methodType(Method.class, ptypes);
    }

    private static Method link55(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        CallSiteLinker ex = CallSiteLinker.cells.get(56);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(56, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType11(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(56, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Method)callSite.getTarget().invokeExact(o, o2, o3, n, array);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static int link56(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(57);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(57, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType8(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(57, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (int)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Class link57(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(58);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(58, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType10(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(58, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Class)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Class link58(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(59);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(59, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType10(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(59, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Class)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Method link59(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        CallSiteLinker ex = CallSiteLinker.cells.get(60);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(60, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType11(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(60, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Method)callSite.getTarget().invokeExact(o, o2, o3, n, array);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 61. Supplies the next class when resolveMethod's class-chain walk reaches a null
     * superclass.
     */
    private static Class link60(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(61);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(61, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType10(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(61, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Class)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Method link61(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        CallSiteLinker ex = CallSiteLinker.cells.get(62);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(62, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType11(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(62, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Method)callSite.getTarget().invokeExact(o, o2, o3, n, array);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 63, the last of the 64 cells. Each index from 0 to 63 is owned by exactly one method in
     * this class.
     */
    private static Class link62(final long l) {
        CallSiteLinker ex = CallSiteLinker.cells.get(63);
        if (ex == null) {
            try {
                ex = CallSiteLinker.keep(63, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType10(), ""), null);
            }
            catch (LinkageError ex2) {
                ex = CallSiteLinker.keep(63, null, ex2);
            }
        }
        try {
            final CallSite callSite = (CallSite)ex.get();
            return (Class)callSite.getTarget().invokeExact(l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Holds one linked value or one linkage failure per call-site cell. The static array is shared
     * by every helper, and each cell is written at most once.
     */
    private static final class CallSiteLinker
    {
        /**
         * Sixty-four slots, indexed by the helper that owns them. A null slot means that helper
         * has not linked yet.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells;
        /**
         * The linked object, a CallSite or a MethodHandle depending on the cell. It is null when
         * linking failed.
         */
        final Object value;
        /**
         * Set only when linking failed. get() then throws it on every access.
         */
        final LinkageError error;
        
        static {
            cells = new AtomicReferenceArray<CallSiteLinker>(64);
        }
        
        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet only fills an empty slot, so when threads race, the first stored result
         * wins and the rest are dropped. Returning the slot's current content hands every caller
         * that same winner.
         */
        static CallSiteLinker keep(final int idx, final Object value, final LinkageError error) {
            CallSiteLinker.cells.compareAndSet(idx, null, new CallSiteLinker(value, error));
            return CallSiteLinker.cells.get(idx);
        }
        
        /**
         * Rethrows the cached LinkageError, the same instance each time, or returns the linked
         * value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Invokes the bootstrap handle with lookup, name, type and extra argument. It accepts the
         * result only if it is a CallSite whose target type equals the requested MethodType in
         * args[2]. Anything else raises ClassCastException or WrongMethodTypeException, which the
         * catch below wraps in BootstrapMethodError.
         */
        static Object site(final MethodHandle handle, final Object... args) {
            try {
                final Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (((CallSite)result).getTarget().type().equals(args[2])) {
                    return result;
                }
                throw new WrongMethodTypeException();
            }
            catch (Error e) {
                // Errors, including LinkageError subclasses such as BootstrapMethodError, pass
                // through unwrapped. Other throwables are wrapped with the original as cause.
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Variant for a value rather than a call site. The handle must take at least two
         * parameters with a Lookup first. Its result is passed through MethodHandles.identity of
         * the class in args[2], which casts it to that type and fails if it does not fit.
         */
        static Object constant(final MethodHandle handle, final Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(handle.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Maps a reflective lookup failure to a LinkageError. A LinkageError cause is returned as
         * is. Otherwise IllegalAccessException maps to IllegalAccessError, NoSuchMethodException
         * to NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            LinkageError ex = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                ex = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                ex = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                ex = new NoSuchFieldError(error.getMessage());
            }
            // The new error's cause is the original exception's cause when there is one, else the
            // exception itself, so the underlying reason stays attached.
            ex.initCause((error.getCause() == null) ? error : error.getCause());
            return ex;
        }
        
        /**
         * Throws its argument as an unchecked generic T, the same technique as rethrow. Link
         * helpers write throw pass(t) only so the compiler sees a throw.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable value) throws T {
            throw (T)value;
        }
    }
}
