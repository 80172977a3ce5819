/*
 * On each run this task walks the online players and, for each one not excluded by a reflectively
 * invoked predicate, asks every registered check for a score. Scores above 1000 lead to a second
 * call whose result is kept, keyed by the check's list index, and the player is reported to
 * CheckManager once the number of kept scores is not below the manager's level. Nearly every
 * method, field and argument array is reached through static helpers that link a CallSite per slot
 * through this class's bootstrap method and cache the result, or the linkage failure, in a shared
 * AtomicReferenceArray. Member descriptors and strings are stored encoded in static arrays,
 * decoded on first use, and cached in parallel arrays so later calls reuse the decoded value. The
 * static initializer has to complete first: it runs the slot-0 call site and fills the encoded
 * string table that the string helpers index.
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
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Implements Runnable, with all per-player logic in run(); every other method is static support
 * for linking call sites, resolving reflective members and decoding text.
 */
class PlayerCheckTask3 implements Runnable {

    /**
     * Set once by the constructor; run() hands it to CheckManager's static accessors for the
     * plugin, the check list and the level, and passes it back as the target of reportViolation.
     */
    final CheckManager manager;
    /**
     * Encoded strings from the static initializer's chunk loop; decryptString decodes entry i and
     * caches the result in slot i of decryptedStrings.
     */
    private static final String[] encryptedStrings;
    /**
     * Decoded-string cache with the same length as encryptedStrings; a null slot means not yet
     * decoded, and after the first decode the cached instance is returned.
     */
    private static final String[] decryptedStrings;
    /**
     * Per-slot member table used by the resolve methods: a slot starts as an encoded String, or as
     * a Class for the preset primitives, and is replaced in place by the resolved Class, Field or
     * Method, so an instanceof String test tells whether it still needs resolving.
     */
    private static Object[] resolvedMembers;
    /**
     * Decoded descriptor text per slot of resolvedMembers; decodeEntry treats any non-null entry
     * as already decoded, which is why the preset primitive slots also receive a non-null value.
     */
    private static String[] memberDescriptors;

    static {
        // Invokes the slot-0 call site before the string table is built; anything it throws
        // escapes the static initializer and class initialization fails.
        invokeInit();
        // Sized like encryptedStrings and decryptedStrings, so the packed text can yield at most
        // two chunks before count runs past the array.
        String[] decoded = new String[2];
        int count = 0;
        // packed is read as consecutive chunks, each preceded by a char whose code is its length;
        // the first chunk has no prefix because its length is taken from chunkLength.
        String packed = "";
        int packedLength = "".length();
        // '*' has code 42, the length of the first chunk.
        char chunkLength = '*';
        // Starts at -1 so the increment at the top of the loop lands on 0 for the first chunk; for
        // each later chunk the same increment steps over the length char.
        int position = -1;
        while (true) {
            position++;
            // Copies the chunk so it can be decoded in place; substring throws
            // StringIndexOutOfBoundsException when fewer than chunkLength chars remain.
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // A chunk of at most one char is decoded before its length is checked
            boolean decodeFirst = chars.length <= 1;
            while (decodeFirst || index < chars.length) {
                decodeFirst = false;
                int key;
                // The mask cycles through seven values by position inside the chunk and restarts
                // at index 0 for every chunk. Example: index 9 gives 9 % 7 = 2, key 68, so that
                // char is XORed with 227 ^ 68 = 167.
                switch (index % 7) {
                    case 0: key = 50; break;
                    case 1: key = 62; break;
                    case 2: key = 68; break;
                    case 3: key = 153; break;
                    case 4: key = 218; break;
                    case 5: key = 250; break;
                    default: key = 110; break;
                }
                // XOR with the same mask is its own inverse, so running the identical sequence
                // over a decoded chunk restores the packed form.
                chars[index] = (char) (chars[index] ^ (227 ^ key));
                index++;
            }
            // Interned so equal decoded strings share one instance.
            decoded[count++] = new String(chars).intern();
            // Advances position onto the next chunk's length char and reads it as the new
            // chunkLength; the loop stops once that position reaches packedLength.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            break;
        }
        encryptedStrings = decoded;
        // Starts all null; decryptString fills entries on demand.
        decryptedStrings = new String[2];
    }

    /**
     * Only stores the manager; no lookups or decoding happen until run().
     */
    PlayerCheckTask3(CheckManager manager) {
        this.manager = manager;
    }

    /**
     * Processes each online player in turn: the skip predicate, per-check scoring, threshold
     * filtering, sorting, building the index text, the level test and the report. Each reflective
     * call unwraps InvocationTargetException so the callee's own exception is what propagates, and
     * the outer catch passes any throwable through rethrow, so a failure for one player ends the
     * whole run including the remaining players.
     */
    @Override
    public void run() {
        try {
            // Read once per run, before the player loop, so every player in this run sees the same
            // value. When set, scoring is skipped and run() returns after the first non-skipped
            // player reaches the sort step.
            boolean flag = BuildFlags.isFlagSet();
            for (Player player : Bukkit.getOnlinePlayers()) {
                try {
                    // The plugin comes from the manager through a static accessor, a holder object
                    // is read from one of its fields resolved by key, and the skip method is
                    // invoked on that holder with arguments built from the player.
                    AAC plugin = CheckManager.getPlugin(this.manager);
                    Object holder = lookupPluginField(1286837724657031L).get(plugin);
                    Object[] arguments = skipArguments(player);
                    Method method = lookupSkipMethod(1051316063812893L);
                    boolean skip;
                    try {
                        // The boxed Boolean is unboxed, so a null result throws
                        // NullPointerException inside this try and goes through wrapSkipFailure.
                        skip = (Boolean) method.invoke(holder, arguments);
                    } catch (InvocationTargetException e) {
                        // Replaces the reflective wrapper with the skip method's own exception; a
                        // checked one is not caught by the RuntimeException handler and reaches
                        // the outer catch directly.
                        throw e.getTargetException();
                    }
                    if (skip) {
                        continue;
                    }
                } catch (RuntimeException e) {
                    // Only RuntimeExceptions are wrapped here; the wrapper's result is thrown, so
                    // it also ends the loop for every remaining player.
                    throw wrapSkipFailure(e);
                }
                // Maps a check's position in the check list to the result of the stored-score
                // call, for checks whose first score exceeded 1000; a fresh map is made for each
                // player.
                Map<Integer, Integer> scores = new HashMap<>();
                // failed counts kept checks whose state method returned false and counted counts
                // all kept checks; both restart at zero for every player.
                int failed = 0;
                int counted = 0;
                if (!flag) {
                    // getChecks is called on each pass, so the bound follows the list size at that
                    // moment; the loop index doubles as the map key.
                    for (int index = 0; index < CheckManager.getChecks(this.manager).size(); index++) {
                        // The cast sits outside every try here, so an element that is not a
                        // PlayerCheckListener throws ClassCastException straight to the outer
                        // catch.
                        PlayerCheckListener check = (PlayerCheckListener) CheckManager.getChecks(this.manager).get(index);
                        int score;
                        try {
                            Object[] arguments = scoreArguments(player);
                            Method method = lookupScoreMethod(1076686236247625L);
                            try {
                                // Invoked on the check with arguments built from the player; a
                                // null return fails the Integer unboxing with
                                // NullPointerException, which goes through wrapScoreFailure.
                                score = (Integer) method.invoke(check, arguments);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        } catch (RuntimeException e) {
                            throw wrapScoreFailure(e);
                        }
                        boolean stored;
                        try {
                            // Only scores strictly above 1000 are kept. Example: 1000 is dropped
                            // with stored false, while 1001 leads to a second call whose result is
                            // put into the map.
                            if (score <= 1000) {
                                stored = false;
                            } else {
                                // Each list index is visited once per player, so a key is never
                                // put twice and the map size ends equal to counted.
                                Integer key = index;
                                Object[] arguments = storedScoreArguments(player);
                                // Passes the same key value as the score lookup but through its
                                // own call-site slot, and invokes with arguments from
                                // storedScoreArguments; the value stored is this second result,
                                // not the score tested above.
                                Method method = lookupStoredScoreMethod(1076686236247625L);
                                int value;
                                try {
                                    value = (Integer) method.invoke(check, arguments);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                scores.put(key, value);
                                stored = true;
                            }
                        } catch (RuntimeException e) {
                            throw wrapStoreFailure(e);
                        }
                        if (stored) {
                            // Runs only for kept checks; this block is not inside a wrapping try,
                            // so a RuntimeException from the state call reaches the outer catch
                            // unwrapped.
                            Object[] arguments = stateArguments();
                            Method method = lookupStateMethod(1350709174892201L);
                            boolean state;
                            try {
                                state = (Boolean) method.invoke(check, arguments);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            if (!state) {
                                failed++;
                            }
                            counted++;
                        }
                    }
                }
                // The sort method is static (null receiver) and receives arguments built from the
                // scores map; the iteration order of the map it returns decides which check
                // indices reach the message.
                Object[] sortArgs = sortArguments(scores);
                Method sortMethod = lookupSortMethod(877617884213034L);
                Map<?, ?> sorted;
                try {
                    // The unchecked cast accepts any Map; a result of another type throws
                    // ClassCastException, which the outer catch passes on.
                    sorted = (Map<?, ?>) sortMethod.invoke(null, sortArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // With the flag set the task stops after the first player's sort
                if (flag) {
                    return;
                }
                // Collects check indices from the sorted map until the text is at least two
                // characters long.
                String ids = "";
                // Example: sorted keys 4, 11, 2 give "4" (length 1, continue), then "411" (length
                // 3), and the third entry stops the loop; one multi-digit key can push the text
                // past two characters.
                for (Map.Entry<?, ?> entry : sorted.entrySet()) {
                    int length;
                    try {
                        length = ids.length();
                    } catch (RuntimeException e) {
                        // A failure while reading the length is passed through four wrappers in
                        // turn (length, rewrap, compare, append); each result is thrown and caught
                        // as the next one's input, and only the append wrapper's result leaves
                        // run().
                        RuntimeException failure;
                        try {
                            throw wrapLengthFailure(e);
                        } catch (RuntimeException first) {
                            try {
                                throw rewrapLengthFailure(first);
                            } catch (RuntimeException second) {
                                failure = second;
                            }
                        }
                        try {
                            throw wrapCompareFailure(failure);
                        } catch (RuntimeException third) {
                            throw wrapAppendFailure(third);
                        }
                    }
                    boolean enough;
                    try {
                        // The length is tested before appending, so the entry that finds two or
                        // more characters is not appended.
                        enough = length >= 2;
                    } catch (RuntimeException e) {
                        try {
                            throw wrapCompareFailure(e);
                        } catch (RuntimeException failure) {
                            throw wrapAppendFailure(failure);
                        }
                    }
                    if (enough) {
                        break;
                    }
                    try {
                        // Keys are joined with no separator, so keys 1 and 23 give "123", the same
                        // text as keys 12 and 3.
                        ids = ids + entry.getKey();
                    } catch (RuntimeException e) {
                        throw wrapAppendFailure(e);
                    }
                }
                int padLength;
                try {
                    padLength = ids.length();
                } catch (RuntimeException e) {
                    throw wrapPadLengthFailure(e);
                }
                boolean padded;
                try {
                    padded = padLength >= 2;
                } catch (RuntimeException e) {
                    try {
                        throw wrapPadCompareFailure(e);
                    } catch (RuntimeException failure) {
                        throw wrapPadFailure(failure);
                    }
                }
                // When fewer than two characters were collected, one random check index in [0,
                // check count) is appended. Example: with 12 checks and no kept scores the text
                // becomes any of "0" to "11", so it may still be one character; with no checks at
                // all nextInt throws IllegalArgumentException.
                if (!padded) {
                    try {
                        ids = ids + ThreadLocalRandom.current().nextInt(CheckManager.getChecks(this.manager).size());
                    } catch (RuntimeException e) {
                        throw wrapPadFailure(e);
                    }
                }
                int size;
                try {
                    // The flag case has already returned, so this count equals counted here.
                    size = scores.size();
                } catch (RuntimeException e) {
                    try {
                        throw wrapSizeFailure(e);
                    } catch (RuntimeException failure) {
                        throw wrapLevelFailure(failure);
                    }
                }
                int level;
                try {
                    // Read through the manager's accessor; the message reads the level again
                    // later, so a change between the two reads would show in the message.
                    level = CheckManager.getLevel(this.manager);
                } catch (RuntimeException e) {
                    throw wrapLevelFailure(e);
                }
                // Players with fewer kept scores than the level are passed over. Example: level 3
                // with two kept scores skips the player, three or more go on; a level of zero or
                // less lets a player with no kept scores through, whose index text then holds only
                // the random index.
                if (size < level) {
                    continue;
                }
                boolean report;
                int compared = 0;
                try {
                    if (failed >= 0) {
                        report = true;
                    } else {
                        compared = counted;
                        report = false;
                    }
                } catch (RuntimeException e) {
                    throw wrapCountFailure(e);
                }
                try {
                    if (!report) {
                        try {
                            report = compared > CheckManager.getLevel(this.manager);
                        } catch (RuntimeException e) {
                            throw wrapThresholdFailure(e);
                        }
                    }
                    if (report) {
                        // The violation is reported with, in order: the manager, the player's
                        // UUID, the number of kept scores, a HackType read from a static field,
                        // and the built message.
                        CheckManager target = this.manager;
                        UUID uniqueId = player.getUniqueId();
                        int count = scores.size();
                        // A static field read with a null receiver; the cast throws
                        // ClassCastException if the field holds another type.
                        HackType type = (HackType) lookupTypeField(1232513085435948L).get(null);
                        // Message layout: player name, prefix text, collected indices, infix text,
                        // level, suffix text; the three text parts all come from static method
                        // lookups with the same key applied to different arguments.
                        StringBuilder builder = new StringBuilder();
                        Object[] nameArgs = nameArguments();
                        Method nameMethod = lookupNameMethod(1181463436043411L);
                        String name;
                        try {
                            // The name method is invoked on the Player itself, with arguments from
                            // nameArguments, which takes no input.
                            name = (String) nameMethod.invoke(player, nameArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        builder.append(name);
                        // The prefix argument is a string decoded from a fixed id and seed, and
                        // the prefix method is static, so it is invoked with a null receiver.
                        Object[] prefixArgs = prefixArguments(decryptPrefix(12162, 11996));
                        Method prefixMethod = lookupPrefixMethod(963507013518996L);
                        String prefix;
                        try {
                            prefix = (String) prefixMethod.invoke(null, prefixArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        builder.append(prefix).append(ids);
                        // The infix uses the id one above the prefix's and a different seed, which
                        // selects the other slot of the string cache.
                        Object[] infixArgs = infixArguments(decryptInfix(12163, 28811));
                        Method infixMethod = lookupInfixMethod(963507013518996L);
                        String infix;
                        try {
                            infix = (String) infixMethod.invoke(null, infixArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        builder.append(infix).append(CheckManager.getLevel(this.manager));
                        // The suffix argument is a literal rather than a decoded string.
                        Object[] suffixArgs = suffixArguments("");
                        Method suffixMethod = lookupSuffixMethod(963507013518996L);
                        String suffix;
                        try {
                            suffix = (String) suffixMethod.invoke(null, suffixArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // count was taken from scores.size() before the message was built; the
                        // suffix is appended as the final step before the call.
                        CheckManager.reportViolation(target, uniqueId, count, type, builder.append(suffix).toString());
                    }
                } catch (RuntimeException e) {
                    // RuntimeExceptions from the whole report block, CheckManager.reportViolation
                    // included, go through wrapReportFailure and end the run.
                    throw wrapReportFailure(e);
                }
            }
        } catch (Throwable thrown) {
            // Catches everything from the loop, including already-wrapped exceptions, and rethrows
            // it unchanged; rethrow lets checked exceptions leave although run() declares none.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException passException(RuntimeException e) {
        return e;
    }

    /**
     * Decodes encryptedStrings[index] once and caches it. The index is id ^ 0x2f82 masked to 16
     * bits: id 12162, which is 0x2f82, gives 0 and 12163 gives 1, the two slots that exist; an id
     * giving index 2 or more throws ArrayIndexOutOfBoundsException.
     */
    private static String decryptString(int id, int seed) {
        int index = (id ^ 0x2f82) & 0xffff;
        // Check-then-set without locking: two threads may both decode the same slot, and since
        // decoding is deterministic both store equal interned strings.
        if (decryptedStrings[index] == null) {
            // Decodes a copy; the encoded entry itself is never changed.
            char[] chars = encryptedStrings[index].toCharArray();
            int key;
            // The low byte of the first encoded char picks a key byte from a fixed 256-entry
            // table; that one key offsets both starting keys below.
            switch (chars[0] & 0xff) {
                case 0: key = 0; break;
                case 1: key = 87; break;
                case 2: key = 196; break;
                case 3: key = 226; break;
                case 4: key = 92; break;
                case 5: key = 7; break;
                case 6: key = 48; break;
                case 7: key = 43; break;
                case 8: key = 56; break;
                case 9: key = 250; break;
                case 10: key = 16; break;
                case 11: key = 167; break;
                case 12: key = 154; break;
                case 13: key = 108; break;
                case 14: key = 81; break;
                case 15: key = 17; break;
                case 16: key = 44; break;
                case 17: key = 133; break;
                case 18: key = 131; break;
                case 19: key = 225; break;
                case 20: key = 138; break;
                case 21: key = 89; break;
                case 22: key = 26; break;
                case 23: key = 213; break;
                case 24: key = 189; break;
                case 25: key = 204; break;
                case 26: key = 122; break;
                case 27: key = 37; break;
                case 28: key = 164; break;
                case 29: key = 77; break;
                case 30: key = 27; break;
                case 31: key = 159; break;
                case 32: key = 201; break;
                case 33: key = 5; break;
                case 34: key = 205; break;
                case 35: key = 75; break;
                case 36: key = 241; break;
                case 37: key = 166; break;
                case 38: key = 165; break;
                case 39: key = 139; break;
                case 40: key = 9; break;
                case 41: key = 234; break;
                case 42: key = 235; break;
                case 43: key = 64; break;
                case 44: key = 13; break;
                case 45: key = 200; break;
                case 46: key = 251; break;
                case 47: key = 191; break;
                case 48: key = 174; break;
                case 49: key = 34; break;
                case 50: key = 11; break;
                case 51: key = 57; break;
                case 52: key = 231; break;
                case 53: key = 227; break;
                case 54: key = 74; break;
                case 55: key = 217; break;
                case 56: key = 179; break;
                case 57: key = 143; break;
                case 58: key = 220; break;
                case 59: key = 238; break;
                case 60: key = 239; break;
                case 61: key = 199; break;
                case 62: key = 146; break;
                case 63: key = 150; break;
                case 64: key = 141; break;
                case 65: key = 136; break;
                case 66: key = 45; break;
                case 67: key = 193; break;
                case 68: key = 243; break;
                case 69: key = 67; break;
                case 70: key = 161; break;
                case 71: key = 68; break;
                case 72: key = 127; break;
                case 73: key = 102; break;
                case 74: key = 242; break;
                case 75: key = 31; break;
                case 76: key = 28; break;
                case 77: key = 151; break;
                case 78: key = 60; break;
                case 79: key = 211; break;
                case 80: key = 90; break;
                case 81: key = 93; break;
                case 82: key = 33; break;
                case 83: key = 197; break;
                case 84: key = 162; break;
                case 85: key = 116; break;
                case 86: key = 255; break;
                case 87: key = 244; break;
                case 88: key = 124; break;
                case 89: key = 218; break;
                case 90: key = 237; break;
                case 91: key = 253; break;
                case 92: key = 117; break;
                case 93: key = 50; break;
                case 94: key = 160; break;
                case 95: key = 114; break;
                case 96: key = 186; break;
                case 97: key = 252; break;
                case 98: key = 101; break;
                case 99: key = 24; break;
                case 100: key = 79; break;
                case 101: key = 233; break;
                case 102: key = 86; break;
                case 103: key = 95; break;
                case 104: key = 35; break;
                case 105: key = 36; break;
                case 106: key = 222; break;
                case 107: key = 215; break;
                case 108: key = 128; break;
                case 109: key = 104; break;
                case 110: key = 10; break;
                case 111: key = 203; break;
                case 112: key = 182; break;
                case 113: key = 32; break;
                case 114: key = 66; break;
                case 115: key = 230; break;
                case 116: key = 172; break;
                case 117: key = 106; break;
                case 118: key = 181; break;
                case 119: key = 20; break;
                case 120: key = 208; break;
                case 121: key = 18; break;
                case 122: key = 134; break;
                case 123: key = 248; break;
                case 124: key = 80; break;
                case 125: key = 194; break;
                case 126: key = 126; break;
                case 127: key = 12; break;
                case 128: key = 46; break;
                case 129: key = 76; break;
                case 130: key = 212; break;
                case 131: key = 207; break;
                case 132: key = 100; break;
                case 133: key = 140; break;
                case 134: key = 232; break;
                case 135: key = 168; break;
                case 136: key = 157; break;
                case 137: key = 22; break;
                case 138: key = 185; break;
                case 139: key = 228; break;
                case 140: key = 54; break;
                case 141: key = 120; break;
                case 142: key = 30; break;
                case 143: key = 247; break;
                case 144: key = 78; break;
                case 145: key = 219; break;
                case 146: key = 209; break;
                case 147: key = 107; break;
                case 148: key = 178; break;
                case 149: key = 163; break;
                case 150: key = 137; break;
                case 151: key = 23; break;
                case 152: key = 70; break;
                case 153: key = 169; break;
                case 154: key = 187; break;
                case 155: key = 105; break;
                case 156: key = 98; break;
                case 157: key = 206; break;
                case 158: key = 240; break;
                case 159: key = 170; break;
                case 160: key = 245; break;
                case 161: key = 118; break;
                case 162: key = 188; break;
                case 163: key = 198; break;
                case 164: key = 180; break;
                case 165: key = 153; break;
                case 166: key = 152; break;
                case 167: key = 40; break;
                case 168: key = 229; break;
                case 169: key = 15; break;
                case 170: key = 113; break;
                case 171: key = 192; break;
                case 172: key = 119; break;
                case 173: key = 184; break;
                case 174: key = 2; break;
                case 175: key = 216; break;
                case 176: key = 210; break;
                case 177: key = 145; break;
                case 178: key = 49; break;
                case 179: key = 202; break;
                case 180: key = 103; break;
                case 181: key = 52; break;
                case 182: key = 123; break;
                case 183: key = 176; break;
                case 184: key = 156; break;
                case 185: key = 47; break;
                case 186: key = 148; break;
                case 187: key = 63; break;
                case 188: key = 149; break;
                case 189: key = 42; break;
                case 190: key = 111; break;
                case 191: key = 55; break;
                case 192: key = 62; break;
                case 193: key = 21; break;
                case 194: key = 147; break;
                case 195: key = 61; break;
                case 196: key = 224; break;
                case 197: key = 58; break;
                case 198: key = 249; break;
                case 199: key = 88; break;
                case 200: key = 53; break;
                case 201: key = 39; break;
                case 202: key = 190; break;
                case 203: key = 236; break;
                case 204: key = 155; break;
                case 205: key = 109; break;
                case 206: key = 110; break;
                case 207: key = 175; break;
                case 208: key = 125; break;
                case 209: key = 19; break;
                case 210: key = 69; break;
                case 211: key = 59; break;
                case 212: key = 130; break;
                case 213: key = 254; break;
                case 214: key = 4; break;
                case 215: key = 223; break;
                case 216: key = 221; break;
                case 217: key = 158; break;
                case 218: key = 14; break;
                case 219: key = 91; break;
                case 220: key = 171; break;
                case 221: key = 144; break;
                case 222: key = 38; break;
                case 223: key = 65; break;
                case 224: key = 72; break;
                case 225: key = 173; break;
                case 226: key = 183; break;
                case 227: key = 99; break;
                case 228: key = 177; break;
                case 229: key = 84; break;
                case 230: key = 115; break;
                case 231: key = 142; break;
                case 232: key = 85; break;
                case 233: key = 112; break;
                case 234: key = 83; break;
                case 235: key = 195; break;
                case 236: key = 82; break;
                case 237: key = 132; break;
                case 238: key = 3; break;
                case 239: key = 71; break;
                case 240: key = 29; break;
                case 241: key = 8; break;
                case 242: key = 129; break;
                case 243: key = 51; break;
                case 244: key = 121; break;
                case 245: key = 214; break;
                case 246: key = 41; break;
                case 247: key = 96; break;
                case 248: key = 97; break;
                case 249: key = 1; break;
                case 250: key = 94; break;
                case 251: key = 6; break;
                case 252: key = 73; break;
                case 253: key = 25; break;
                case 254: key = 135; break;
                default: key = 246; break;
            }
            // The even-position key starts as the seed's low byte minus the table key, wrapped
            // into 0..255. Example: seed 11996 is 0x2EDC, so its low byte is 220, and a table key
            // of 87 gives 133.
            int evenKey = (seed & 0xff) - key;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The odd-position key uses bits 8 to 15 of the seed instead: for 11996 that is 0x2E =
            // 46, and 46 - 87 = -41 wraps to 215.
            int oddKey = ((seed & 0xffff) >>> 8) - key;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions are decoded as two separate interleaved streams, each with
            // its own running key.
            for (int i = 0; i < chars.length; i++) {
                char value = chars[i];
                if (i % 2 == 0) {
                    chars[i] = (char) (value ^ evenKey);
                    // After each char the stream's key is rotated right 3 bits within a byte and
                    // XORed with the char just decoded. Example: 133 (1000 0101) rotates to 1011
                    // 0000 = 176 before that XOR, so every decoded char alters all later keys of
                    // its stream and decoding must run front to back.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (value ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Later calls with the same id return this interned instance without decoding again.
            decryptedStrings[index] = new String(chars).intern();
        }
        return decryptedStrings[index];
    }

    /**
     * Decodes the descriptor text of the slot named by a packed long key and returns that slot's
     * index. Bits 46 and up give the index, bits 42 to 47 pick an offset from a 64-entry table,
     * and six 7-bit fields in bits 0 to 41 give the XOR values. Example: a key holding 5 in its
     * bits from 46 up decodes slot 5.
     */
    private static int decodeEntry(long key) {
        int index = (int) (key >>> 46);
        // Already-decoded slots, and the preset slots whose descriptors initPool sets, return at
        // once and ignore the rest of the key.
        if (memberDescriptors[index] != null) {
            return index;
        }
        // The String cast below requires raw to still be the encoded String for this slot.
        Object raw = resolvedMembers[index];
        int offset;
        // Bits 42 to 47 overlap the two lowest index bits, so the offset choice is partly tied to
        // the slot number.
        switch ((int) (key >>> 42 & 0x3fL)) {
            case 0: offset = 46; break;
            case 1: offset = 44; break;
            case 2: offset = 55; break;
            case 3: offset = 50; break;
            case 4: offset = 31; break;
            case 5: offset = 22; break;
            case 6: offset = 20; break;
            case 7: offset = 43; break;
            case 8: offset = 58; break;
            case 9: offset = 35; break;
            case 10: offset = 41; break;
            case 11: offset = 19; break;
            case 12: offset = 29; break;
            case 13: offset = 34; break;
            case 14: offset = 7; break;
            case 15: offset = 39; break;
            case 16: offset = 54; break;
            case 17: offset = 59; break;
            case 18: offset = 27; break;
            case 19: offset = 21; break;
            case 20: offset = 42; break;
            case 21: offset = 0; break;
            case 22: offset = 49; break;
            case 23: offset = 25; break;
            case 24: offset = 2; break;
            case 25: offset = 47; break;
            case 26: offset = 5; break;
            case 27: offset = 61; break;
            case 28: offset = 16; break;
            case 29: offset = 36; break;
            case 30: offset = 63; break;
            case 31: offset = 8; break;
            case 32: offset = 30; break;
            case 33: offset = 12; break;
            case 34: offset = 40; break;
            case 35: offset = 23; break;
            case 36: offset = 38; break;
            case 37: offset = 11; break;
            case 38: offset = 51; break;
            case 39: offset = 57; break;
            case 40: offset = 45; break;
            case 41: offset = 62; break;
            case 42: offset = 9; break;
            case 43: offset = 32; break;
            case 44: offset = 6; break;
            case 45: offset = 10; break;
            case 46: offset = 15; break;
            case 47: offset = 14; break;
            case 48: offset = 52; break;
            case 49: offset = 13; break;
            case 50: offset = 37; break;
            case 51: offset = 1; break;
            case 52: offset = 26; break;
            case 53: offset = 28; break;
            case 54: offset = 24; break;
            case 55: offset = 33; break;
            case 56: offset = 17; break;
            case 57: offset = 56; break;
            case 58: offset = 60; break;
            case 59: offset = 4; break;
            case 60: offset = 3; break;
            case 61: offset = 18; break;
            case 62: offset = 48; break;
            default: offset = 53; break;
        }
        // keys[0] comes from bits 35 to 41 and keys[5] from bits 0 to 6, each minus the offset
        // modulo 128. Example: a field value of 10 with offset 46 gives -36, which wraps to 92.
        int[] keys = new int[6];
        for (int i = 0; i < 6; i++) {
            int value = (int) (key >>> 7 * (5 - i) & 0x7fL) - offset;
            if (value < 0) {
                value += 128;
            }
            keys[i] = value;
        }
        char[] chars = ((String) raw).toCharArray();
        // The six keys repeat across the text; a key of zero stops decoding there and leaves that
        // char and all later ones as stored. Example: with keys[2] equal to 0 only the first two
        // chars change.
        for (int i = 0; i < chars.length; i++) {
            int value = keys[i % keys.length];
            if (value == 0) {
                break;
            }
            chars[i] ^= value;
        }
        // Only the descriptor is stored; the slot in resolvedMembers stays the encoded String
        // until a resolve method replaces it.
        memberDescriptors[index] = new String(chars);
        return index;
    }

    /**
     * Allocates the two 20-slot member arrays and fills them. Slots 7 and 9 hold boolean.class and
     * int.class with a non-null descriptor, so decodeEntry returns at once for them and
     * resolveClass takes its non-String branch; the other slots hold String entries decoded on
     * demand. An index of 20 or more throws ArrayIndexOutOfBoundsException.
     */
    private static void initPool() {
        memberDescriptors = new String[20];
        Object[] members = new Object[20];
        // The field refers to the same array that is filled below, so the entries written after
        // this point are visible through it.
        resolvedMembers = members;
        members[0] = "";
        members[1] = "";
        members[2] = "";
        members[3] = "";
        members[4] = "";
        members[5] = "";
        members[6] = "";
        members[7] = boolean.class;
        memberDescriptors[7] = "";
        members[8] = "";
        members[9] = int.class;
        memberDescriptors[9] = "";
        members[10] = "";
        members[11] = "";
        members[12] = "";
        members[13] = "";
        members[14] = "";
        members[15] = "";
        members[16] = "";
        members[17] = "";
        members[18] = "";
        members[19] = "";
    }

    /**
     * Turns a slot into a Class: the first call loads it with Class.forName from the decoded
     * descriptor and caches the Class in place of the String; later calls, and the preset
     * primitive slots, just cast what is stored. Class.forName uses this class's loader and
     * initializes the loaded class.
     */
    private static Class resolveClass(long key) {
        int index = decodeClassKey(key);
        Object member = resolvedMembers[index];
        Class type;
        try {
            if (member instanceof String) {
                type = Class.forName(memberDescriptors[index]);
                resolvedMembers[index] = type;
                return type;
            }
        } catch (Exception e) {
            // Only the exception's toString text is kept; its stack trace and cause are not
            // attached to the new RuntimeException.
            throw new RuntimeException(e.toString());
        }
        type = (Class) member;
        return type;
    }

    /**
     * Scans only fields declared directly on owner, matching the name and the exact type by
     * identity, so a subtype never matches; returns the first hit or null. Name plus type picks
     * out at most one declared field.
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
     * Checks owner's own fields first, then each directly implemented interface in getInterfaces
     * order, returning the first match; superclasses are not searched, and both searches go
     * through call-site slots 40 and 41.
     */
    private static Field findField(Class owner, String name, Class type) {
        Field field = searchDeclaredField(owner, name, type);
        if (field != null) {
            return field;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Field found = searchInterfaceField(interfaces[i], name, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a field slot from a descriptor of three parts separated by the char with code 8:
     * owner class key in base 36, field name, type key in base 36. Example: a, char 8, count, char
     * 8, z gives owner key 10, name "count" and type key 35. The found Field replaces the String
     * in resolvedMembers so later calls return it directly.
     */
    private static Field resolveField(long key) {
        int index = decodeFieldKey(key);
        Object member = resolvedMembers[index];
        if (member instanceof String) {
            String descriptor = memberDescriptors[index];
            // The int argument 8 is a char code, the separator between descriptor parts.
            int start = descriptor.indexOf(8);
            Class owner = lookupFieldOwner(Long.parseLong(descriptor.substring(0, start), 36));
            start++;
            int end = descriptor.indexOf(8, start);
            String name = descriptor.substring(start, end);
            end++;
            Class type = lookupFieldType(Long.parseLong(descriptor.substring(end), 36));
            Class current = owner;
            // Walks up the superclass chain, checking each class's declared fields and then its
            // direct interfaces, and stops at the first match.
            while (true) {
                Field field = searchClassField(current, name, type);
                if (field != null) {
                    resolvedMembers[index] = field;
                    return field;
                }
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Field found = searchSuperInterfaceField(interfaces[i], name, type);
                        if (found != null) {
                            resolvedMembers[index] = found;
                            return found;
                        }
                    }
                }
                // When the current class's name equals the fixed stop name tested here, the search
                // gives up with a RuntimeException naming the owner, the field type and the field
                // name.
                if (current.getName().equals("")) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("").append(owner.getName()).append(' ').append(type.getName())
                            .append(' ').append(name);
                    throw new RuntimeException(buffer.toString());
                }
                current = current.getSuperclass();
                // getSuperclass returns null for Object, interfaces and primitives; the walk then
                // continues from the class that lookupFieldRoot supplies instead of ending.
                if (current == null) {
                    current = lookupFieldRoot(274880286215511L);
                }
            }
        }
        return (Field) member;
    }

    /**
     * A new empty array on each call, so a caller may keep or fill it.
     */
    private static Object[] noArguments() {
        return new Object[0];
    }

    /**
     * Wraps one value, which may be null, as a one-element argument array.
     */
    private static Object[] singleArgument(Object value) {
        return new Object[]{value};
    }

    /**
     * Returns the first method declared directly on owner with the given name, the exact return
     * type and exactly count parameters whose types match by identity; only the first count
     * entries of parameters are read, and inherited methods are not seen.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int count, Class[] parameters) {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == count) {
                    int i = 0;
                    // Compares parameter types pairwise: a mismatch moves on to the next
                    // candidate, and reaching count with no mismatch returns the candidate, so
                    // with count 0 it matches at once.
                    while (true) {
                        if (i >= count) {
                            return method;
                        }
                        if (parameterTypes[i] != parameters[i]) {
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
     * Same order as findField, for methods: owner's declared methods first, then each direct
     * interface in getInterfaces order, through call-site slots 48 and 49.
     */
    private static Method findMethod(Class owner, String name, Class returnType, int count, Class[] parameters) {
        Method method = searchDeclaredMethod(owner, name, returnType, count, parameters);
        if (method != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Method found = searchInterfaceMethod(interfaces[i], name, returnType, count, parameters);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a method slot from a descriptor: owner key, name, then one base-36 type key per
     * entry, each followed by the char with code 8, with the last entry the return type. Example:
     * 5, sep, run, sep, 1, sep, 2, sep gives owner key 5, name "run", one parameter of key 1 and
     * return key 2. The found Method replaces the String in resolvedMembers.
     */
    private static Method resolveMethod(long key) {
        int index = decodeMethodKey(key);
        Object member = resolvedMembers[index];
        if (member instanceof String) {
            String descriptor = memberDescriptors[index];
            int start = descriptor.indexOf(8);
            Class owner = lookupMethodOwner(Long.parseLong(descriptor.substring(0, start), 36));
            start++;
            int end = descriptor.indexOf(8, start);
            String name = descriptor.substring(start, end);
            int typeCount = -1;
            // Counts the separators after the name: in the example they sit at positions 7 and 9,
            // so typeCount ends at 2.
            int search = end;
            do {
                typeCount++;
                search++;
            } while ((search = descriptor.indexOf(8, search)) > -1);
            int parameterCount;
            // One parameter fewer than listed types, so a descriptor with a single type entry
            // describes a method with no parameters.
            Class[] parameters = new Class[parameterCount = typeCount - 1];
            // The last listed type is the return type
            Class returnType = null;
            int position = end + 1;
            // Each token goes through lookupMethodType; the last one is not stored in parameters
            // and stays in returnType. A type entry without a trailing separator makes indexOf
            // return -1 and substring throw.
            for (int i = 0; i < typeCount; i++) {
                int next = descriptor.indexOf(8, position);
                returnType = lookupMethodType(Long.parseLong(descriptor.substring(position, next), 36));
                if (i < parameterCount) {
                    parameters[i] = returnType;
                }
                position = next + 1;
            }
            Class current = owner;
            // First pass: declared methods of owner and then of each superclass, without looking
            // at interfaces.
            while (true) {
                Method method = searchClassMethod(current, name, returnType, parameterCount, parameters);
                if (method != null) {
                    resolvedMembers[index] = method;
                    return method;
                }
                // Reaching the class whose name equals the fixed stop name ends the first pass.
                if (current.getName().equals("")) {
                    break;
                }
                // Remembers the class just searched so that, when getSuperclass returns null and
                // lookupMethodRoot gives back that same class, the pass ends instead of searching
                // it forever.
                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    current = lookupMethodRoot(274880286215511L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            // Second pass, reached only when the first found nothing: walks the same chain but
            // searches the direct interfaces of each class.
            Class searched = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method method = searchSuperInterfaceMethod(interfaces[i], name, returnType, parameterCount, parameters);
                        if (method != null) {
                            resolvedMembers[index] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName().equals("")) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    // Past the top of the chain the second pass continues from the class
                    // lookupInterfaceRoot returns.
                    searched = lookupInterfaceRoot(274880286215511L);
                }
            }
            // Both passes failed; the message lists owner, return type, name and the parameter
            // type names.
            StringBuffer buffer = new StringBuffer();
            buffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(name).append('(');
            int i = 0;
            while (i < parameterCount) {
                buffer.append(parameters[i].getName());
                if (++i < parameterCount) {
                    // Separator text goes only between parameter names, never after the last one.
                    buffer.append("");
                }
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        return (Method) member;
    }

    /**
     * Bootstrap for this class's call sites, with the (Lookup, String, MethodType, String) to
     * Object shape that bootstrapType describes. data decodes to four fields: a JVM invoke opcode,
     * an owner class name, a method name and a method descriptor. Opcodes 182 (invokevirtual) and
     * 185 (invokeinterface) use findVirtual, 184 (invokestatic) uses findStatic, anything else
     * fails. The found handle is adapted to the call-site type and handed through a holder object
     * whose getter supplies the target of the returned ConstantCallSite.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, String name, MethodType type, String data) {
        try {
            // These decodeText calls mix in the hash of the calling method's name, "bootstrap", so
            // renaming this method changes what they decode to.
            String[] parts = decodeText(data, -578765006).split(decodeText("", -211389027));
            // A non-numeric first field throws NumberFormatException, which the outer catch turns
            // into a BootstrapMethodError.
            int opcode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object holder;
            try {
                final ClassLoader loader = PlayerCheckTask3.class.getClassLoader();
                // Class.forName initializes the owner class; the descriptor is parsed with this
                // class's loader so its types resolve as this class sees them.
                final Class<?> ownerClass = Class.forName(owner);
                final MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
                MethodHandle handle;
                switch (opcode) {
                    case 182:
                    case 185: {
                        handle = lookup.findVirtual(ownerClass, methodName, methodType);
                        break;
                    }
                    case 184: {
                        handle = lookup.findStatic(ownerClass, methodName, methodType);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // asType adapts the handle to the exact call-site type; an impossible conversion
                // throws WrongMethodTypeException, which is replaced below. CallSiteCache.site
                // later checks that the target type equals the requested type.
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decodeText("", -1533935406));
                Class handleClass = Class.forName(decodeText("", -1355971617));
                // The holder class is loaded by a decoded name and built through its constructor
                // that takes the decoded handle class; a method of the holder is then called with
                // the adapted handle as well.
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decodeText("", 1139099232), handleClass).invoke(holder, adapted);
            } catch (Throwable e) {
                // Every failure in this block becomes a BootstrapMethodError with no message and
                // no cause, so the underlying reason is not carried along.
                throw new BootstrapMethodError();
            }
            Method getter = holder.getClass().getMethod(decodeText("", -1105679839));
            // The getter's result is cast to MethodHandle and fixed as the target; a
            // ConstantCallSite's target cannot be changed afterwards.
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // The key also depends on the hash of the calling method's name
    private static String decodeText(String escapednessed,
            final int en) {
        // Parses hex text into bytes, two digits per byte, then XORs each byte with a mask built
        // from the 21-entry table, the running key and the caller's name hash; parseHexBinary
        // throws IllegalArgumentException on odd length or non-hex characters.
        byte[] a2 = DatatypeConverter.parseHexBinary(escapednessed);
        int supLength = 21;
        int key = en;
        int xkey = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        int k = 0;
        for (; k < a2.length; k++) {
            int a0 = 0;
            // The table entry repeats every 21 bytes; since k is never negative, k % 21 is always
            // between 0 and 20.
            switch (k % supLength) {
                case 0: {
                    a0 = 108;
                }
                break;
                case 1: {
                    a0 = -39;
                }
                break;
                case 2: {
                    a0 = 30;
                }
                break;
                case 3: {
                    a0 = -19;
                }
                break;
                case 4: {
                    a0 = -95;
                }
                break;
                case 5: {
                    a0 = -40;
                }
                break;
                case 6: {
                    a0 = 42;
                }
                break;
                case 7: {
                    a0 = 2;
                }
                break;
                case 8: {
                    a0 = -67;
                }
                break;
                case 9: {
                    a0 = 63;
                }
                break;
                case 10: {
                    a0 = 56;
                }
                break;
                case 11: {
                    a0 = -57;
                }
                break;
                case 12: {
                    a0 = -73;
                }
                break;
                case 13: {
                    a0 = 39;
                }
                break;
                case 14: {
                    a0 = -74;
                }
                break;
                case 15: {
                    a0 = -12;
                }
                break;
                case 16: {
                    a0 = 78;
                }
                break;
                case 17: {
                    a0 = -44;
                }
                break;
                case 18: {
                    a0 = -24;
                }
                break;
                case 19: {
                    a0 = -78;
                }
                break;
                case 20: {
                    a0 = -79;
                }
                break;
                default:
                    throw new BootstrapMethodError();
            }
            int keya = 21;
            // The bound key % 3 is re-evaluated on each pass while key changes, and is zero or
            // negative for some keys, in which case the loop body does not run. key is never reset
            // between bytes, so each byte's mask depends on all earlier passes.
            for (int keyk = 0; keyk < key % 3; keyk++) {
                key ^= xkey;
                // Rotates keya right by keyk bits, since a shift by -keyk equals a shift by 32 -
                // keyk; with keyk 0 the value is unchanged.
                keya = keya >>> keyk | keya << -keyk;
                a0 ^= keya - 1;
                keya++;
            }

            // Example for a byte where the inner loop does not run: keya stays 21, so at k = 0 the
            // byte is XORed with the low 8 bits of 108 ^ 21 ^ key.
            int keyr = keya;
            int keyb = key;
            int keyf = keyr ^ keyb;
            int a1 = a0 ^ keyf;
            // The byte cast keeps only the low 8 bits of the mask.
            a2[k] ^= (byte) a1;
        }
        // The bytes are turned into text with the platform default charset.
        escapednessed = new String(a2);
        return escapednessed;

    }

    /**
     * Throws its argument unchanged while the compiler infers T as RuntimeException at the call
     * site, so checked exceptions pass through methods that do not declare them. The
     * RuntimeException return type only lets callers write throw rethrow(x); the method never
     * returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links slot 0 as a no-argument void call site on first use and invokes its target; a
     * LinkageError raised while linking is cached and rethrown by this and every later call.
     */
    private static void invokeInit() {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, checked or not, without wrapping it.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 1 caches a handle to a static method of this class with the bootstrap signature; every
     * other slot is linked through it. A ReflectiveOperationException is turned into a
     * LinkageError by CallSiteCache.failure, so a lookup failure is cached like any other and
     * every slot that needs the handle fails with that same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PlayerCheckTask3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, String, MethodType, String) to Object shape, matching bootstrap's parameters
     * and return type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The () to void shape of the slot-0 call site used by invokeInit.
     */
    private static MethodType voidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 2. Every slot helper follows this pattern: read the cell, link it once through
     * CallSiteCache.site and keep, then call the target with invokeExact. invokeExact requires the
     * argument and cast types here to match fieldKeyType exactly, so passing an int or dropping
     * the Field cast throws WrongMethodTypeException.
     */
    private static Field lookupPluginField(long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            // Concurrent first calls may both link, but keep's compareAndSet lets only the first
            // stored cell survive and both callers then use that one.
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * The (long) to Field shape shared by the field-lookup slots 2 and 26.
     */
    private static MethodType fieldKeyType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Slot 3: builds the skip method's argument array from one value, typed Object so the call
     * matches argumentsType exactly.
     */
    private static Object[] skipArguments(Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", argumentsType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * The (Object) to Object[] shape shared by every slot that builds an argument array from one
     * value: slots 3, 6, 9, 14, 29, 32 and 35.
     */
    private static MethodType argumentsType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Slot 4: turns a packed key into the Method run() calls to decide whether to skip a player.
     */
    private static Method lookupSkipMethod(long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * The (long) to Method shape shared by slots 4, 7, 10, 13, 15, 28, 31, 34 and 36.
     */
    private static MethodType methodKeyType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Slot 5: takes the caught failure as Object and returns the RuntimeException that run()
     * throws in its place.
     */
    private static RuntimeException wrapSkipFailure(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(failure);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * The (Object) to RuntimeException shape shared by the failure wrappers in slots 5, 8, 11, 16
     * to 25, 37 and 38.
     */
    private static MethodType wrapType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Slot 6: argument array for the score method, built from the player.
     */
    private static Object[] scoreArguments(Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", argumentsType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 7: the score method; its key value equals the one passed to lookupStoredScoreMethod,
     * but each slot is linked and cached separately.
     */
    private static Method lookupScoreMethod(long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 8: wraps a RuntimeException from the scoring call.
     */
    private static RuntimeException wrapScoreFailure(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(failure);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 9: argument array for the second, stored-score call, built from the player.
     */
    private static Object[] storedScoreArguments(Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", argumentsType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 10: the method whose result is stored in the scores map.
     */
    private static Method lookupStoredScoreMethod(long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 11: wraps a RuntimeException from the threshold test or the stored-score call.
     */
    private static RuntimeException wrapStoreFailure(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(failure);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 12: argument array for the state method; the target is invoked with no inputs, matching
     * emptyArgumentsType.
     */
    private static Object[] stateArguments() {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", emptyArgumentsType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * The () to Object[] shape shared by slots 12 and 27.
     */
    private static MethodType emptyArgumentsType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Slot 13: the state method whose false result increments failed.
     */
    private static Method lookupStateMethod(long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 14: argument array for the sort method, built from the scores map passed as Object.
     */
    private static Object[] sortArguments(Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", argumentsType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 15: the static method that sorts the kept scores.
     */
    private static Method lookupSortMethod(long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 16: first wrapper in the chain used when reading the index text length fails.
     */
    private static RuntimeException wrapLengthFailure(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""),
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

    /**
     * Slot 17: second wrapper in that chain, applied to slot 16's result.
     */
    private static RuntimeException rewrapLengthFailure(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""),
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

    /**
     * Slot 18: wraps a failure of the length comparison, and also the result of slots 16 and 17.
     */
    private static RuntimeException wrapCompareFailure(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""),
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

    /**
     * Slot 19: last wrapper in every chain of the index loop; its result is what leaves run().
     */
    private static RuntimeException wrapAppendFailure(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""),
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

    /**
     * Slot 20: wraps a failure reading the length before padding.
     */
    private static RuntimeException wrapPadLengthFailure(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""),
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

    /**
     * Slot 21: wraps a failure of the padding comparison before slot 22.
     */
    private static RuntimeException wrapPadCompareFailure(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""),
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

    /**
     * Slot 22: wraps a failure while appending the random index, and slot 21's result.
     */
    private static RuntimeException wrapPadFailure(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""),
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

    /**
     * Slot 23: wraps a failure of scores.size(); its result then goes through slot 24.
     */
    private static RuntimeException wrapSizeFailure(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""),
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

    /**
     * Slot 24: wraps a failure reading the level, and slot 23's result.
     */
    private static RuntimeException wrapLevelFailure(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""),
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

    /**
     * Slot 25: wraps a failure while choosing whether to report.
     */
    private static RuntimeException wrapCountFailure(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(failure);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 26: the static field holding the HackType passed to reportViolation.
     */
    private static Field lookupTypeField(long key) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 27: argument array for the player-name method, built from no inputs.
     */
    private static Object[] nameArguments() {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", emptyArgumentsType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 28: the method invoked on the Player to get the name that starts the message.
     */
    private static Method lookupNameMethod(long key) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 29: argument array for the prefix method, built from the decoded prefix string.
     */
    private static Object[] prefixArguments(Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", argumentsType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 30: takes an id and a seed as two ints, the same shape as decryptString's parameters,
     * and returns the decoded prefix argument.
     */
    private static String decryptPrefix(int id, int seed) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * The (int, int) to String shape shared by slots 30 and 33.
     */
    private static MethodType stringKeyType() {
        Class<?>[] parameters = {int.class, int.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 31: the static method producing the prefix text.
     */
    private static Method lookupPrefixMethod(long key) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 32: argument array for the infix method.
     */
    private static Object[] infixArguments(Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(32,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", argumentsType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 33: returns the decoded infix argument for an id and a seed.
     */
    private static String decryptInfix(int id, int seed) {
        CallSiteCache linked = CallSiteCache.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(33,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 34: the static method producing the infix text, looked up with the same key value as
     * slots 31 and 36.
     */
    private static Method lookupInfixMethod(long key) {
        CallSiteCache linked = CallSiteCache.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(34,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 35: argument array for the suffix method.
     */
    private static Object[] suffixArguments(Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(35,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", argumentsType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(35, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 36: the static method producing the suffix text.
     */
    private static Method lookupSuffixMethod(long key) {
        CallSiteCache linked = CallSiteCache.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(36,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(36, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 37: wraps a failure reading the level for the threshold comparison.
     */
    private static RuntimeException wrapThresholdFailure(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(37,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(37, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(failure);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 38: wraps any RuntimeException from the report block.
     */
    private static RuntimeException wrapReportFailure(Object failure) {
        CallSiteCache linked = CallSiteCache.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(38,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(38, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(failure);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 39: turns a packed key into the slot index resolveClass reads; it has the (long) to int
     * shape of decodeEntry.
     */
    private static int decodeClassKey(long key) {
        CallSiteCache linked = CallSiteCache.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(39,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", indexKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(39, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * The (long) to int shape shared by the index-decoding slots 39, 42 and 50.
     */
    private static MethodType indexKeyType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Slot 40: declared-field search; the arguments are typed Object to match fieldSearchType, so
     * callers pass Class and String values as Object.
     */
    private static Field searchDeclaredField(Object owner, Object name, Object type) {
        CallSiteCache linked = CallSiteCache.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(40,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(), ""),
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

    /**
     * The (Object, Object, Object) to Field shape shared by slots 40, 41, 45 and 46.
     */
    private static MethodType fieldSearchType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Slot 41: field search applied to each interface by findField.
     */
    private static Field searchInterfaceField(Object owner, Object name, Object type) {
        CallSiteCache linked = CallSiteCache.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(41,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(41, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 42: turns a packed key into the slot index resolveField reads.
     */
    private static int decodeFieldKey(long key) {
        CallSiteCache linked = CallSiteCache.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(42,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", indexKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(42, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 43: Class for the owner key parsed from a field descriptor.
     */
    private static Class lookupFieldOwner(long key) {
        CallSiteCache linked = CallSiteCache.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(43,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(43, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * The (long) to Class shape shared by slots 43, 44, 47, 51, 52, 54 and 56.
     */
    private static MethodType classKeyType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Slot 44: Class for the type key parsed from a field descriptor.
     */
    private static Class lookupFieldType(long key) {
        CallSiteCache linked = CallSiteCache.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(44,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(44, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 45: field search run on each class of resolveField's superclass walk.
     */
    private static Field searchClassField(Object owner, Object name, Object type) {
        CallSiteCache linked = CallSiteCache.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(45,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(), ""),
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

    /**
     * Slot 46: field search run on each interface during resolveField's walk.
     */
    private static Field searchSuperInterfaceField(Object owner, Object name, Object type) {
        CallSiteCache linked = CallSiteCache.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(46,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(46, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 47: the class resolveField continues from when getSuperclass returns null.
     */
    private static Class lookupFieldRoot(long key) {
        CallSiteCache linked = CallSiteCache.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(47,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(47, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 48: declared-method search used first by findMethod.
     */
    private static Method searchDeclaredMethod(Object owner, Object name, Object returnType, int count, Class[] parameters) {
        CallSiteCache linked = CallSiteCache.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(48,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(48, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameters);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * The (Object, Object, Object, int, Class[]) to Method shape shared by slots 48, 49, 53 and
     * 55.
     */
    private static MethodType methodSearchType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Slot 49: method search applied to each interface by findMethod.
     */
    private static Method searchInterfaceMethod(Object owner, Object name, Object returnType, int count, Class[] parameters) {
        CallSiteCache linked = CallSiteCache.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(49,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(49, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameters);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 50: turns a packed key into the slot index resolveMethod reads.
     */
    private static int decodeMethodKey(long key) {
        CallSiteCache linked = CallSiteCache.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(50,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", indexKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(50, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 51: Class for the owner key parsed from a method descriptor.
     */
    private static Class lookupMethodOwner(long key) {
        CallSiteCache linked = CallSiteCache.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(51,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(51, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 52: Class for each parameter or return type key in a method descriptor.
     */
    private static Class lookupMethodType(long key) {
        CallSiteCache linked = CallSiteCache.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(52,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(52, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 53: method search run on each class in resolveMethod's first pass.
     */
    private static Method searchClassMethod(Object owner, Object name, Object returnType, int count, Class[] parameters) {
        CallSiteCache linked = CallSiteCache.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(53,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(53, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameters);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 54: the class resolveMethod's first pass continues from when getSuperclass returns
     * null.
     */
    private static Class lookupMethodRoot(long key) {
        CallSiteCache linked = CallSiteCache.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(54,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(54, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 55: method search run on each interface in resolveMethod's second pass.
     */
    private static Method searchSuperInterfaceMethod(Object owner, Object name, Object returnType, int count, Class[] parameters) {
        CallSiteCache linked = CallSiteCache.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(55,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(55, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameters);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 56: the class the second pass continues from when getSuperclass returns null.
     */
    private static Class lookupInterfaceRoot(long key) {
        CallSiteCache linked = CallSiteCache.cells.get(56);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(56,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(56, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * One cached linking result per slot: a value (a CallSite, or for slot 1 a MethodHandle) or
     * the LinkageError that linking raised. The 57 cells are indexed 0 to 56, one per helper
     * method, so a new helper needs its own unused index and a larger array.
     */
    private static final class CallSiteCache {
        /**
         * Cells start null; once keep has set a cell it never changes, so every later call for
         * that slot sees the same result.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(57);

        /**
         * The linked object; null when linking failed.
         */
        final Object value;

        /**
         * The linkage failure; when non-null, get() throws it instead of returning value.
         */
        final LinkageError error;

        private CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a new cell only if the slot is still empty and returns whatever the slot holds
         * afterwards, so when two threads race the loser drops its own cell and adopts the
         * winner's.
         */
        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        /**
         * Throws the cached error on every call, so a slot that failed to link stays failed for
         * the life of the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type, data) and checks that the result is a
         * CallSite whose target type equals argumentValues[2], the requested MethodType. Errors,
         * BootstrapMethodError included, pass unchanged; any other throwable, including the
         * ClassCastException and WrongMethodTypeException raised here, is wrapped in a
         * BootstrapMethodError carrying it as cause.
         */
        static Object site(MethodHandle bootstrap, Object... argumentValues) {
            try {
                Object result = bootstrap.invokeWithArguments(argumentValues);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(argumentValues[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Links a constant rather than a call site: the bootstrap must take at least two
         * parameters with Lookup first, and its result is passed through an identity handle of the
         * class in argumentValues[2], which casts it to that type or unboxes it for a primitive
         * class.
         */
        static Object constant(MethodHandle bootstrap, Object... argumentValues) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) argumentValues[2])
                    .invoke(bootstrap.invokeWithArguments(argumentValues));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError: an existing LinkageError cause is
         * returned as is; otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to IllegalAccessError, NoSuchMethodError and NoSuchFieldError,
         * and anything else to IncompatibleClassChangeError. The new error keeps the message and
         * takes the original cause, or the exception itself when there is none, as its cause.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as rethrow; every slot helper uses it so the target's
         * throwables, checked or not, leave unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable $ex) throws T {
            throw (T) $ex;
        }
    }

}
