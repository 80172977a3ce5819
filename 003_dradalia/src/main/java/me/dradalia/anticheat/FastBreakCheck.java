/*
 * Counts blocks each player breaks and reports a violation at fixed strides once the count passes
 * a configured limit, cancelling the break when the report call returns true. onBlockBreak keeps
 * two per-player maps: a running count and the position of the last recorded block. The
 * constructor reads both limits from the plugin config and hands this object to two repeating
 * tasks, and two static accessors expose the count map to other code in the package. Config keys,
 * report text, the exemption test, the player name and the violation call are reached through
 * reflection or lazily linked call sites. Those rest on a static string table, a reflection table
 * and a per-site linkage cell array, filled by the static initializer and the helpers below on
 * first use.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.util.Vector;

public final class FastBreakCheck extends ViolationTracker {

    /**
     * Break count above which a player becomes reportable. It starts at 40 and the constructor
     * replaces it with the configured value when the key is present. The test is strict, so with
     * 40 the forty-first counted break is the first that can lead to a report.
     */
    private int maxBreaks = 40;
    /**
     * Stride between reports once the limit is passed: a report is only built when the count
     * divides evenly by this value. It is the divisor of a % operation, so a configured 0 raises
     * ArithmeticException on the first break past the limit.
     */
    private int checkInterval = 41;

    /**
     * Raw map from player UUID to Integer break count. onBlockBreak creates an entry at 1 on a
     * player's first counted break and increments it after that. getBreakCounts hands out this
     * same map, so other code can read it or change it.
     */
    private Map breakCounts = new HashMap<>();
    /**
     * Raw map from player UUID to the org.bukkit.util.Vector of the last block position recorded
     * for that player. A break at exactly that position is dropped before counting, so a second
     * event for the same block adds nothing.
     */
    private Map lastBreakLocations = new HashMap<>();

    /**
     * Entries filled once by the static initializer. decodeString reads from it by index and never
     * writes to it.
     */
    private static final String[] stringTable;
    /**
     * Per-index cache of decodeString results, created with four slots beside stringTable. A null
     * slot means that entry has not been decoded yet.
     */
    private static final String[] stringCache;
    /**
     * One slot per reflective target. Each slot starts as encoded text, or as a ready value such
     * as boolean.class. The first successful lookup replaces it with the resolved Class, Field or
     * Method, so an instanceof String test tells unresolved slots from resolved ones.
     */
    private static Object[] reflectionCache;
    /**
     * Decoded names or descriptors, kept parallel to reflectionCache. decodeKey fills a slot once
     * and returns early whenever the slot is already non-null.
     */
    private static String[] reflectionNames;

    // Decodes the encrypted string table.
    static {
        // Invokes the no-argument call site in cell 0 first, before stringTable and stringCache
        // are assigned, so its effects exist before the table is built.
        setupStatics();
        // Four slots shared by both passes below. count advances across both, so together the
        // passes can store at most four entries before an index error.
        String[] decoded = new String[4];
        int count = 0;
        // Entries are length-prefixed: a char whose numeric value is the entry length comes before
        // each entry. The first entry is the exception; its length is given by chunkLength.
        String encoded = "";
        int encodedLength = ""
                .length();
        // Length of the first entry of the first pass, written as a char value.
        char chunkLength = '&';
        // Starts one before the text so the offset++ at the top of each round lands on the first
        // char to read. After an entry, offset points at the next length char, and the same
        // increment then steps past it.
        int offset = -1;
        chunks: while (true) {
            // Key for the first pass. The switch to the second pass replaces it near the bottom of
            // the loop.
            int key = 206;
            offset++;
            // Takes exactly chunkLength chars. A length char that reaches past the end of the text
            // makes substring throw, and class initialisation fails.
            String chunk = encoded.substring(offset, offset + chunkLength);
            // Stage -1 marks the first pass and sends its finished entries to the default branch
            // of the switch below. The second pass sets stage to 0.
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int stageCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] target = chars;
                int currentKey = key;
                int decoding;
                // A one-char entry starts directly in the XOR loop. A longer one first passes the
                // end check. From then on the two inner loops alternate one char at a time until
                // index reaches the length.
                if (charCount <= 1) {
                    decoding = 0;
                } else {
                    decoding = 1;
                }
                while (true) {
                    if (decoding != 0) {
                        int limitCopy = limit;
                        char[] targetCopy = target;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        // The entry is finished once index reaches its length. The chars now hold
                        // the decoded text, interned so that equal entries share one String.
                        if (limitCopy <= index) {
                            String value = new String(target).intern();
                            int limitAtEnd = limit;
                            // Stage decides what follows the store. The second pass publishes the
                            // arrays and leaves. The first pass either reads its next entry or
                            // switches over to the second source.
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    // Moves past the stored entry. If text remains, the char found
                                    // there is the next length and the loop goes on; otherwise
                                    // both passes are complete.
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    // Only the end of the second pass assigns these static finals.
                                    // Java requires each to be definitely assigned exactly once on
                                    // every path that completes the initializer.
                                    stringTable = decoded;
                                    stringCache = new String[4];
                                    break chunks;
                                default:
                                    decoded[count++] = value;
                                    // Same step for the first pass. continue chunks restarts at
                                    // the loop top with the first-pass key and reads the next
                                    // entry.
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue chunks;
                                    }
                                    // First source exhausted: loads the second source with its own
                                    // first length and resets the offset to one before it.
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\u001b';
                                    offset = -1;
                                    break;
                            }
                            // Second-pass key. The first entry is cut here rather than at the loop
                            // top, and stage 0 routes its completion to case 0.
                            key = 62;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        // Entry not finished yet: hands the char at index to the XOR loop.
                        decoding = 0;
                        continue;
                    }
                    int keyCopy = currentKey;
                    char[] targetCopy = target;
                    int position = index;
                    while (true) {
                        char[] buffer = targetCopy;
                        int slot = position;
                        int mixKey = keyCopy;
                        char current = targetCopy[position];
                        int salt;
                        // The salt cycles through seven values by position. Chars 0, 7 and 14
                        // share one salt, and char 9 uses the one chosen for 9 % 7 = 2.
                        switch (index % 7) {
                            case 0:
                                salt = 7;
                                break;
                            case 1:
                                salt = 90;
                                break;
                            case 2:
                                salt = 167;
                                break;
                            case 3:
                                salt = 184;
                                break;
                            case 4:
                                salt = 166;
                                break;
                            case 5:
                                salt = 249;
                                break;
                            default:
                                salt = 54;
                                break;
                        }
                        // Each char is XORed with the pass key combined with its salt. Applying
                        // the same step twice returns the input, so encoding and decoding are one
                        // operation.
                        buffer[slot] = (char) (current ^ (mixKey ^ salt));
                        index++;
                        // Both pass keys are nonzero, so control always returns to the end check
                        // after a single char. The reassignments that follow would only run with a
                        // zero key.
                        if (currentKey != 0) {
                            decoding = 1;
                            break;
                        }
                        keyCopy = currentKey;
                        targetCopy = target;
                        position = currentKey;
                    }
                }
            }
        }
    }

    public FastBreakCheck(AAC plugin) {
        super(plugin);
        // Any Throwable from the reflective calls below, checked ones included, goes through
        // rethrow unchanged, so a failure here aborts construction of the check.
        try {
            FileConfiguration config = this.plugin.getConfig();
            // The config path is built, not written literally. A linked call produces text, a
            // second call wraps it as an argument array, and the Method from maxBreaksKeyDecoder
            // is invoked statically (null receiver) on that array to yield the key.
            Object[] keyArgs = (Object[]) maxBreaksKeyArguments(maxBreaksKeyText(19874, -16874));
            Method keyMethod = maxBreaksKeyDecoder(670227630060077L);
            String key;
            try {
                // Method.invoke wraps whatever the target throws in InvocationTargetException.
                // Unwrapping it lets the outer catch see the target's own exception.
                key = (String) keyMethod.invoke(null, keyArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // getInt returns the supplied default when the path is absent or not an integer, so
            // the starting value 40 survives a missing entry.
            this.maxBreaks = config.getInt(key, this.maxBreaks);
            FileConfiguration intervalConfig = this.plugin.getConfig();
            // The interval key goes through the same three steps as the limit key, with its own
            // linked sites and a different id and seed.
            Object[] intervalKeyArgs = (Object[]) checkIntervalKeyArguments(checkIntervalKeyText(19873, 2054));
            Method intervalKeyMethod = checkIntervalKeyDecoder(670227630060077L);
            String intervalKey;
            try {
                intervalKey = (String) intervalKeyMethod.invoke(null, intervalKeyArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Same fallback as above: 41 is kept when the configured path is missing.
            this.checkInterval = intervalConfig.getInt(intervalKey, this.checkInterval);
            // Both tasks are synchronous, so they run on the main server thread and never overlap
            // onBlockBreak. Each first runs 6 ticks after scheduling, then every 20 and every 50
            // ticks respectively. Their ids go into the inherited taskIds list.
            this.taskIds.add(Integer.valueOf(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new ChecksInitTask(this), 6L, 20L)));
            this.taskIds.add(Integer.valueOf(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new PlayerTickTask(this), 6L, 50L)));
        } catch (Throwable undeclared) {
            // rethrow is declared to return RuntimeException only so this can be written as a
            // throw statement; it never returns.
            throw rethrow(undeclared);
        }
    }

    /**
     * On the path where flags is null: exempt players return at once, and a break on the last
     * recorded block returns. A first break stores count 1 and the location. Later breaks add one,
     * and while the count stays at or below maxBreaks the location is updated and the method
     * returns. Past the limit the location is left alone. When count % checkInterval is 0, a
     * report is recorded and the event is cancelled if the report call returns true. With defaults
     * 40 and 41, reports fall on counts 41, 82, 123 and so on.
     */
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        try {
            // Every branch below also tests flags. The path described for this method is the one
            // taken when flags is null; a non-null value sends control through the other arms of
            // those same tests.
            String[] flags = FlowFlags.current();
            int result;
            exemptCheck: {
                try {
                    AAC owner = this.plugin;
                    // Reads a field of the plugin reflectively. The object found there receives
                    // the exemption test invoked below, with an argument array built from the
                    // event's player.
                    Object exemptionManager = exemptionField(992317593641315L).get(owner);
                    Object[] exemptArgs = (Object[]) exemptionArguments(event.getPlayer());
                    Method exemptMethod = exemptionTest(742980259375011L);
                    try {
                        // The Boolean is folded into the int result, 1 for true. The same variable
                        // then carries each later yes-or-no answer through the labelled blocks.
                        result = ((Boolean) exemptMethod.invoke(exemptionManager, exemptArgs)).booleanValue() ? 1 : 0;
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (flags != null) {
                        break exemptCheck;
                    }
                    // An exempt player leaves before either map is touched, so exemption also
                    // freezes that player's count and last location.
                    if (result != 0) {
                        return;
                    }
                } catch (RuntimeException e) {
                    // A RuntimeException from this block is passed to the linked handler in cell
                    // 11, and the exception it returns is thrown instead.
                    throw exemptionFailure(e);
                }
                // result now says whether a previous block position is stored for this player.
                result = lastBreakLocations.containsKey(event.getPlayer().getUniqueId()) ? 1 : 0;
            }
            locationCheck: {
                int branch;
                compared: {
                    noLocation: {
                        RuntimeException e;
                        locationFailed: {
                            try {
                                if (flags != null) {
                                    break locationCheck;
                                }
                                // No stored position: skips the comparison and goes straight to
                                // the count lookup (branch 1).
                                if (result == 0) {
                                    break noLocation;
                                }
                            } catch (RuntimeException e1) {
                                try {
                                    // The handler's returned exception is thrown and caught at
                                    // once so it can be passed on to the final handler for this
                                    // step.
                                    throw lastLocationFailure(e1);
                                } catch (RuntimeException e2) {
                                    e = e2;
                                    break locationFailed;
                                }
                            }
                            try {
                                // Vector.equals compares coordinates. Block locations are whole
                                // numbers, so this only matches the same block position as last
                                // time.
                                result = ((Vector) lastBreakLocations.get(event.getPlayer().getUniqueId()))
                                        .equals(event.getBlock().getLocation().toVector()) ? 1 : 0;
                                branch = 0;
                                break compared;
                            } catch (RuntimeException e1) {
                                e = e1;
                            }
                        }
                        // Failures in either the lookup or the comparison end here, after one more
                        // linked handler.
                        throw locationCompareFailure(e);
                    }
                    branch = 1;
                }
                // Small dispatcher: branch 0 means a comparison was made and its answer is in
                // result; branch 1 means the count lookup is next.
                while (true) {
                    if (branch == 0) {
                        if (flags == null) {
                            // A repeat of the last recorded block ends handling without counting
                            // it.
                            if (result != 0) {
                                return;
                            }
                            branch = 1;
                            continue;
                        }
                        break;
                    }
                    // result now says whether the player already has a count. The next block uses
                    // it to either start a count or increment it.
                    result = breakCounts.containsKey(event.getPlayer().getUniqueId()) ? 1 : 0;
                    if (flags == null) {
                        break;
                    }
                    branch = 0;
                }
            }
            Object stored;
            intervalCheck: {
                storeLocation: {
                    thresholdCheck: {
                        int branch;
                        counted: {
                            hasCount: {
                                RuntimeException e;
                                countFailed: {
                                    try {
                                        if (flags != null) {
                                            break thresholdCheck;
                                        }
                                        // Existing count: goes to the increment (branch 1).
                                        if (result != 0) {
                                            break hasCount;
                                        }
                                    } catch (RuntimeException e1) {
                                        try {
                                            throw countCheckFailure(e1);
                                        } catch (RuntimeException e2) {
                                            e = e2;
                                            break countFailed;
                                        }
                                    }
                                    try {
                                        // First counted break starts the count at 1. With branch
                                        // 0, the loop below jumps to the location store, which
                                        // returns, so a first break never reaches the limit test.
                                        breakCounts.put(event.getPlayer().getUniqueId(), 1);
                                        branch = 0;
                                        break counted;
                                    } catch (RuntimeException e1) {
                                        e = e1;
                                    }
                                }
                                throw countInitFailure(e);
                            }
                            branch = 1;
                        }
                        while (true) {
                            if (branch == 0) {
                                if (flags != null) {
                                    branch = 1;
                                    continue;
                                }
                                // Leaves the threshold block and the limit test, landing on the
                                // location store, which returns.
                                break storeLocation;
                            }
                            // Increment through get, add and put. The unboxing cast expects an
                            // Integer stored for this UUID, and the containsKey test just
                            // confirmed an entry exists.
                            breakCounts.put(event.getPlayer().getUniqueId(),
                                    ((Integer) breakCounts.get(event.getPlayer().getUniqueId())).intValue() + 1);
                            Integer count = (Integer) breakCounts.get(event.getPlayer().getUniqueId());
                            if (flags == null) {
                                try {
                                    if (flags == null) {
                                        // Hands the new count to the limit test after this loop.
                                        result = count;
                                        break;
                                    }
                                    return;
                                } catch (RuntimeException e) {
                                    throw countReadFailure(e);
                                }
                            }
                            branch = 0;
                        }
                    }
                    try {
                        // Strict comparison: with maxBreaks 40, a count of 40 still has its
                        // location stored and returns, while 41 goes on to the interval test.
                        if (result > maxBreaks) {
                            // Past the limit, the count, read again from the map, becomes the
                            // value tested against the interval. The jump to the end of
                            // intervalCheck skips the location store, so the last location stays
                            // where it was when the limit was passed.
                            stored = breakCounts.get(event.getPlayer().getUniqueId());
                            break intervalCheck;
                        }
                    } catch (RuntimeException e) {
                        throw thresholdFailure(e);
                    }
                }
                // Map.put returns the previous Vector or null. That value lands in stored, but the
                // return below means it is not used on this path.
                stored = lastBreakLocations.put(event.getPlayer().getUniqueId(), event.getBlock().getLocation().toVector());
                if (flags == null) {
                    return;
                }
            }
            int outcome;
            report: {
                RuntimeException e;
                reportFailed: {
                    RuntimeException e1;
                    intervalFailed: {
                        try {
                            // Only multiples of checkInterval go on. With 41, count 41 gives 0 and
                            // reports, 42 gives 1 and returns, and the next report comes at 82.
                            outcome = ((Integer) stored).intValue() % checkInterval;
                            if (flags != null || flags != null) {
                                break report;
                            }
                        } catch (RuntimeException e2) {
                            try {
                                throw intervalFailure(e2);
                            } catch (RuntimeException e3) {
                                e1 = e3;
                                break intervalFailed;
                            }
                        }
                        try {
                            try {
                                if (outcome != 0) {
                                    return;
                                }
                            } catch (RuntimeException e2) {
                                e1 = e2;
                                break intervalFailed;
                            }
                            UUID playerId = event.getPlayer().getUniqueId();
                            // Reads a static field (null receiver) to get the HackType passed with
                            // the report.
                            HackType hackType = (HackType) hackTypeField(854922054268608L).get(null);
                            StringBuilder message = new StringBuilder();
                            Player player = event.getPlayer();
                            // The player's name comes from invoking a reflected Method on the
                            // Player, with an argument array from a linked site.
                            Object[] nameArgs = (Object[]) playerNameArguments();
                            Method nameMethod = playerNameGetter(937051425936323L);
                            String name;
                            try {
                                name = (String) nameMethod.invoke(player, nameArgs);
                            } catch (InvocationTargetException e2) {
                                throw e2.getTargetException();
                            }
                            // The message is the player's name, then a label, then the current
                            // count read from breakCounts, then a suffix. Label and suffix come
                            // from the same text, argument and decoder steps used for the config
                            // keys.
                            StringBuilder withName = message.append(name);
                            Object[] labelArgs = (Object[]) countLabelArguments(countLabelText(19872, 29974));
                            Method labelMethod = countLabelDecoder(784258070263089L);
                            String label;
                            try {
                                label = (String) labelMethod.invoke(null, labelArgs);
                            } catch (InvocationTargetException e2) {
                                throw e2.getTargetException();
                            }
                            StringBuilder withCount = withName.append(label).append(breakCounts.get(event.getPlayer().getUniqueId()));
                            Object[] suffixArgs = (Object[]) suffixArguments(suffixText(19875, 23558));
                            Method suffixMethod = suffixDecoder(784258070263089L);
                            String suffix;
                            try {
                                suffix = (String) suffixMethod.invoke(null, suffixArgs);
                            } catch (InvocationTargetException e2) {
                                throw e2.getTargetException();
                            }
                            // Records one violation for this player. The returned boolean becomes
                            // outcome, which decides below whether the break is cancelled.
                            outcome = callRecordViolation(this, playerId, 1, hackType, withCount.append(suffix).toString()) ? 1 : 0;
                            break report;
                        } catch (RuntimeException e2) {
                            e = e2;
                            break reportFailed;
                        }
                    }
                    try {
                        // An exception from the modulo step passes through cell 18, then cell 29
                        // here, then cell 30 below. One from building or recording the report goes
                        // straight to cell 30.
                        throw violationFailure(e1);
                    } catch (RuntimeException e2) {
                        e = e2;
                    }
                }
                throw reportFailure(e);
            }
            try {
                // Only a true report result cancels the break. A false one lets the break go
                // through even though it was counted.
                if (outcome != 0) {
                    event.setCancelled(true);
                }
                return;
            } catch (RuntimeException e) {
                throw cancelFailure(e);
            }
        } catch (Throwable undeclared) {
            // The outer catch lets checked exceptions from the reflective calls leave the event
            // handler undeclared.
            throw rethrow(undeclared);
        }
    }

    /**
     * Package-level access to the live count map, not a copy, so changes made through it are seen
     * by the next onBlockBreak.
     */
    static Map getBreakCounts(FastBreakCheck check) {
        return check.breakCounts;
    }

    /**
     * Forwards the check, player and count to the linked site in cell 32. What that site does is
     * fixed when it is linked.
     */
    static void setBreakCount(FastBreakCheck check, UUID playerId, int count) {
        callSetBreakCount(check, playerId, count);
    }

    private static RuntimeException keepException(RuntimeException e) {
        return e;
    }

    // Decodes an entry of the string table on first use and caches it.
    private static String decodeString(int id, int seed) {
        // The id is XORed with a fixed mask and cut to 16 bits to give the table index; for
        // example an id of 0x4da2 gives index 2. The index must stay below four, the size of both
        // arrays, or this throws ArrayIndexOutOfBoundsException.
        int index = (id ^ 0x4da0) & 0xffff;
        // Each entry is decoded on its first request only. Every later call returns the cached
        // string.
        if (stringCache[index] == null) {
            char[] chars = stringTable[index].toCharArray();
            int base;
            // The low byte of the entry's first char selects one of 256 base values. That first
            // char is then decoded along with the rest, so it serves as both selector and content.
            switch (chars[0] & 0xff) {
                case 0:
                    base = 69;
                    break;
                case 1:
                    base = 151;
                    break;
                case 2:
                    base = 76;
                    break;
                case 3:
                    base = 230;
                    break;
                case 4:
                    base = 181;
                    break;
                case 5:
                    base = 130;
                    break;
                case 6:
                    base = 212;
                    break;
                case 7:
                    base = 237;
                    break;
                case 8:
                    base = 196;
                    break;
                case 9:
                    base = 231;
                    break;
                case 10:
                    base = 79;
                    break;
                case 11:
                    base = 70;
                    break;
                case 12:
                    base = 94;
                    break;
                case 13:
                    base = 105;
                    break;
                case 14:
                    base = 195;
                    break;
                case 15:
                    base = 194;
                    break;
                case 16:
                    base = 61;
                    break;
                case 17:
                    base = 64;
                    break;
                case 18:
                    base = 7;
                    break;
                case 19:
                    base = 160;
                    break;
                case 20:
                    base = 197;
                    break;
                case 21:
                    base = 39;
                    break;
                case 22:
                    base = 12;
                    break;
                case 23:
                    base = 99;
                    break;
                case 24:
                    base = 215;
                    break;
                case 25:
                    base = 173;
                    break;
                case 26:
                    base = 123;
                    break;
                case 27:
                    base = 225;
                    break;
                case 28:
                    base = 8;
                    break;
                case 29:
                    base = 14;
                    break;
                case 30:
                    base = 253;
                    break;
                case 31:
                    base = 115;
                    break;
                case 32:
                    base = 49;
                    break;
                case 33:
                    base = 85;
                    break;
                case 34:
                    base = 51;
                    break;
                case 35:
                    base = 54;
                    break;
                case 36:
                    base = 240;
                    break;
                case 37:
                    base = 213;
                    break;
                case 38:
                    base = 65;
                    break;
                case 39:
                    base = 23;
                    break;
                case 40:
                    base = 6;
                    break;
                case 41:
                    base = 98;
                    break;
                case 42:
                    base = 143;
                    break;
                case 43:
                    base = 63;
                    break;
                case 44:
                    base = 41;
                    break;
                case 45:
                    base = 193;
                    break;
                case 46:
                    base = 149;
                    break;
                case 47:
                    base = 188;
                    break;
                case 48:
                    base = 36;
                    break;
                case 49:
                    base = 3;
                    break;
                case 50:
                    base = 211;
                    break;
                case 51:
                    base = 146;
                    break;
                case 52:
                    base = 24;
                    break;
                case 53:
                    base = 86;
                    break;
                case 54:
                    base = 176;
                    break;
                case 55:
                    base = 250;
                    break;
                case 56:
                    base = 91;
                    break;
                case 57:
                    base = 93;
                    break;
                case 58:
                    base = 33;
                    break;
                case 59:
                    base = 204;
                    break;
                case 60:
                    base = 202;
                    break;
                case 61:
                    base = 67;
                    break;
                case 62:
                    base = 84;
                    break;
                case 63:
                    base = 154;
                    break;
                case 64:
                    base = 229;
                    break;
                case 65:
                    base = 144;
                    break;
                case 66:
                    base = 17;
                    break;
                case 67:
                    base = 220;
                    break;
                case 68:
                    base = 182;
                    break;
                case 69:
                    base = 43;
                    break;
                case 70:
                    base = 72;
                    break;
                case 71:
                    base = 243;
                    break;
                case 72:
                    base = 107;
                    break;
                case 73:
                    base = 255;
                    break;
                case 74:
                    base = 22;
                    break;
                case 75:
                    base = 106;
                    break;
                case 76:
                    base = 101;
                    break;
                case 77:
                    base = 234;
                    break;
                case 78:
                    base = 110;
                    break;
                case 79:
                    base = 163;
                    break;
                case 80:
                    base = 131;
                    break;
                case 81:
                    base = 92;
                    break;
                case 82:
                    base = 226;
                    break;
                case 83:
                    base = 0;
                    break;
                case 84:
                    base = 11;
                    break;
                case 85:
                    base = 126;
                    break;
                case 86:
                    base = 19;
                    break;
                case 87:
                    base = 245;
                    break;
                case 88:
                    base = 119;
                    break;
                case 89:
                    base = 10;
                    break;
                case 90:
                    base = 159;
                    break;
                case 91:
                    base = 30;
                    break;
                case 92:
                    base = 200;
                    break;
                case 93:
                    base = 236;
                    break;
                case 94:
                    base = 21;
                    break;
                case 95:
                    base = 177;
                    break;
                case 96:
                    base = 20;
                    break;
                case 97:
                    base = 66;
                    break;
                case 98:
                    base = 127;
                    break;
                case 99:
                    base = 223;
                    break;
                case 100:
                    base = 157;
                    break;
                case 101:
                    base = 13;
                    break;
                case 102:
                    base = 145;
                    break;
                case 103:
                    base = 148;
                    break;
                case 104:
                    base = 216;
                    break;
                case 105:
                    base = 165;
                    break;
                case 106:
                    base = 136;
                    break;
                case 107:
                    base = 96;
                    break;
                case 108:
                    base = 121;
                    break;
                case 109:
                    base = 254;
                    break;
                case 110:
                    base = 37;
                    break;
                case 111:
                    base = 158;
                    break;
                case 112:
                    base = 203;
                    break;
                case 113:
                    base = 5;
                    break;
                case 114:
                    base = 247;
                    break;
                case 115:
                    base = 156;
                    break;
                case 116:
                    base = 73;
                    break;
                case 117:
                    base = 82;
                    break;
                case 118:
                    base = 95;
                    break;
                case 119:
                    base = 206;
                    break;
                case 120:
                    base = 77;
                    break;
                case 121:
                    base = 214;
                    break;
                case 122:
                    base = 217;
                    break;
                case 123:
                    base = 44;
                    break;
                case 124:
                    base = 241;
                    break;
                case 125:
                    base = 47;
                    break;
                case 126:
                    base = 57;
                    break;
                case 127:
                    base = 169;
                    break;
                case 128:
                    base = 221;
                    break;
                case 129:
                    base = 208;
                    break;
                case 130:
                    base = 90;
                    break;
                case 131:
                    base = 168;
                    break;
                case 132:
                    base = 251;
                    break;
                case 133:
                    base = 164;
                    break;
                case 134:
                    base = 2;
                    break;
                case 135:
                    base = 27;
                    break;
                case 136:
                    base = 235;
                    break;
                case 137:
                    base = 187;
                    break;
                case 138:
                    base = 219;
                    break;
                case 139:
                    base = 134;
                    break;
                case 140:
                    base = 59;
                    break;
                case 141:
                    base = 171;
                    break;
                case 142:
                    base = 242;
                    break;
                case 143:
                    base = 239;
                    break;
                case 144:
                    base = 167;
                    break;
                case 145:
                    base = 34;
                    break;
                case 146:
                    base = 111;
                    break;
                case 147:
                    base = 190;
                    break;
                case 148:
                    base = 42;
                    break;
                case 149:
                    base = 129;
                    break;
                case 150:
                    base = 114;
                    break;
                case 151:
                    base = 16;
                    break;
                case 152:
                    base = 170;
                    break;
                case 153:
                    base = 125;
                    break;
                case 154:
                    base = 179;
                    break;
                case 155:
                    base = 228;
                    break;
                case 156:
                    base = 207;
                    break;
                case 157:
                    base = 205;
                    break;
                case 158:
                    base = 150;
                    break;
                case 159:
                    base = 198;
                    break;
                case 160:
                    base = 31;
                    break;
                case 161:
                    base = 139;
                    break;
                case 162:
                    base = 186;
                    break;
                case 163:
                    base = 71;
                    break;
                case 164:
                    base = 52;
                    break;
                case 165:
                    base = 189;
                    break;
                case 166:
                    base = 218;
                    break;
                case 167:
                    base = 40;
                    break;
                case 168:
                    base = 224;
                    break;
                case 169:
                    base = 248;
                    break;
                case 170:
                    base = 87;
                    break;
                case 171:
                    base = 184;
                    break;
                case 172:
                    base = 166;
                    break;
                case 173:
                    base = 102;
                    break;
                case 174:
                    base = 81;
                    break;
                case 175:
                    base = 117;
                    break;
                case 176:
                    base = 201;
                    break;
                case 177:
                    base = 128;
                    break;
                case 178:
                    base = 118;
                    break;
                case 179:
                    base = 185;
                    break;
                case 180:
                    base = 88;
                    break;
                case 181:
                    base = 104;
                    break;
                case 182:
                    base = 1;
                    break;
                case 183:
                    base = 132;
                    break;
                case 184:
                    base = 32;
                    break;
                case 185:
                    base = 75;
                    break;
                case 186:
                    base = 62;
                    break;
                case 187:
                    base = 162;
                    break;
                case 188:
                    base = 18;
                    break;
                case 189:
                    base = 53;
                    break;
                case 190:
                    base = 116;
                    break;
                case 191:
                    base = 138;
                    break;
                case 192:
                    base = 210;
                    break;
                case 193:
                    base = 29;
                    break;
                case 194:
                    base = 56;
                    break;
                case 195:
                    base = 122;
                    break;
                case 196:
                    base = 147;
                    break;
                case 197:
                    base = 233;
                    break;
                case 198:
                    base = 113;
                    break;
                case 199:
                    base = 174;
                    break;
                case 200:
                    base = 60;
                    break;
                case 201:
                    base = 209;
                    break;
                case 202:
                    base = 124;
                    break;
                case 203:
                    base = 246;
                    break;
                case 204:
                    base = 175;
                    break;
                case 205:
                    base = 244;
                    break;
                case 206:
                    base = 227;
                    break;
                case 207:
                    base = 97;
                    break;
                case 208:
                    base = 4;
                    break;
                case 209:
                    base = 142;
                    break;
                case 210:
                    base = 45;
                    break;
                case 211:
                    base = 48;
                    break;
                case 212:
                    base = 238;
                    break;
                case 213:
                    base = 155;
                    break;
                case 214:
                    base = 28;
                    break;
                case 215:
                    base = 15;
                    break;
                case 216:
                    base = 172;
                    break;
                case 217:
                    base = 26;
                    break;
                case 218:
                    base = 83;
                    break;
                case 219:
                    base = 222;
                    break;
                case 220:
                    base = 50;
                    break;
                case 221:
                    base = 120;
                    break;
                case 222:
                    base = 153;
                    break;
                case 223:
                    base = 140;
                    break;
                case 224:
                    base = 252;
                    break;
                case 225:
                    base = 232;
                    break;
                case 226:
                    base = 141;
                    break;
                case 227:
                    base = 55;
                    break;
                case 228:
                    base = 249;
                    break;
                case 229:
                    base = 89;
                    break;
                case 230:
                    base = 78;
                    break;
                case 231:
                    base = 112;
                    break;
                case 232:
                    base = 199;
                    break;
                case 233:
                    base = 103;
                    break;
                case 234:
                    base = 38;
                    break;
                case 235:
                    base = 80;
                    break;
                case 236:
                    base = 192;
                    break;
                case 237:
                    base = 25;
                    break;
                case 238:
                    base = 100;
                    break;
                case 239:
                    base = 109;
                    break;
                case 240:
                    base = 191;
                    break;
                case 241:
                    base = 74;
                    break;
                case 242:
                    base = 46;
                    break;
                case 243:
                    base = 58;
                    break;
                case 244:
                    base = 183;
                    break;
                case 245:
                    base = 68;
                    break;
                case 246:
                    base = 35;
                    break;
                case 247:
                    base = 108;
                    break;
                case 248:
                    base = 178;
                    break;
                case 249:
                    base = 161;
                    break;
                case 250:
                    base = 133;
                    break;
                case 251:
                    base = 152;
                    break;
                case 252:
                    base = 180;
                    break;
                case 253:
                    base = 9;
                    break;
                case 254:
                    base = 135;
                    break;
                default:
                    base = 137;
                    break;
            }
            int shift = base;
            // Both running keys start from one byte of the seed minus the base, wrapped into 0 to
            // 255. With seed 0x1234 and base 60, lowKey is 52 - 60 = -8, giving 248, and highKey
            // is 18 - 60 = -42, giving 214.
            int lowKey = (seed & 0xff) - shift;
            if (lowKey < 0) {
                lowKey += 256;
            }
            // Uses bits 8 to 15 of the seed; the 0xffff mask drops everything higher, so the sign
            // of a negative seed does not matter.
            int highKey = ((seed & 0xffff) >>> 8) - shift;
            if (highKey < 0) {
                highKey += 256;
            }
            // Even positions use lowKey and odd positions use highKey, so the two keys advance
            // independently of each other.
            for (int position = 0; position < chars.length; position++) {
                int parity = position % 2;
                int slot = position;
                char current = chars[slot];
                if (parity == 0) {
                    chars[slot] = (char) (current ^ lowKey);
                    // After each char its key is rotated right by three within eight bits and
                    // XORed with the char just decoded; 248 rotates to 31 before that mix. Because
                    // the key feeds on decoded output, a wrong char changes every later char of
                    // the same parity.
                    lowKey = ((lowKey >>> 3 | lowKey << 5) ^ chars[position]) & 0xff;
                } else {
                    chars[slot] = (char) (current ^ highKey);
                    highKey = ((highKey >>> 3 | highKey << 5) ^ chars[position]) & 0xff;
                }
            }
            // Interned so identical decoded strings share one instance.
            stringCache[index] = new String(chars).intern();
        }
        return stringCache[index];
    }

    // Decodes the reflection name behind a key and returns its table index.
    private static int decodeKey(long key) {
        // The top 18 bits of the key choose the slot, so a key must carry an index below 15, the
        // table size, or the array access throws.
        int index = (int) (key >>> 46);
        if (reflectionNames[index] != null) {
            return index;
        }
        Object encoded = reflectionCache[index];
        int padding = 0;
        int offset;
        // Bits 42 to 47 choose one of 64 base values. The top two of these six bits are also the
        // lowest two bits of the slot index taken above.
        switch ((int) (key >>> 42 & 0x3fL)) {
            case 0:
                offset = 26;
                break;
            case 1:
                offset = 1;
                break;
            case 2:
                offset = 46;
                break;
            case 3:
                offset = 39;
                break;
            case 4:
                offset = 34;
                break;
            case 5:
                offset = 62;
                break;
            case 6:
                offset = 10;
                break;
            case 7:
                offset = 56;
                break;
            case 8:
                offset = 54;
                break;
            case 9:
                offset = 15;
                break;
            case 10:
                offset = 51;
                break;
            case 11:
                offset = 32;
                break;
            case 12:
                offset = 44;
                break;
            case 13:
                offset = 52;
                break;
            case 14:
                offset = 40;
                break;
            case 15:
                offset = 61;
                break;
            case 16:
                offset = 36;
                break;
            case 17:
                offset = 27;
                break;
            case 18:
                offset = 63;
                break;
            case 19:
                offset = 18;
                break;
            case 20:
                offset = 58;
                break;
            case 21:
                offset = 20;
                break;
            case 22:
                offset = 24;
                break;
            case 23:
                offset = 48;
                break;
            case 24:
                offset = 49;
                break;
            case 25:
                offset = 55;
                break;
            case 26:
                offset = 12;
                break;
            case 27:
                offset = 42;
                break;
            case 28:
                offset = 53;
                break;
            case 29:
                offset = 28;
                break;
            case 30:
                offset = 5;
                break;
            case 31:
                offset = 19;
                break;
            case 32:
                offset = 41;
                break;
            case 33:
                offset = 17;
                break;
            case 34:
                offset = 22;
                break;
            case 35:
                offset = 13;
                break;
            case 36:
                offset = 21;
                break;
            case 37:
                offset = 14;
                break;
            case 38:
                offset = 57;
                break;
            case 39:
                offset = 38;
                break;
            case 40:
                offset = 4;
                break;
            case 41:
                offset = 47;
                break;
            case 42:
                offset = 3;
                break;
            case 43:
                offset = 50;
                break;
            case 44:
                offset = 33;
                break;
            case 45:
                offset = 25;
                break;
            case 46:
                offset = 16;
                break;
            case 47:
                offset = 0;
                break;
            case 48:
                offset = 45;
                break;
            case 49:
                offset = 11;
                break;
            case 50:
                offset = 2;
                break;
            case 51:
                offset = 9;
                break;
            case 52:
                offset = 8;
                break;
            case 53:
                offset = 30;
                break;
            case 54:
                offset = 23;
                break;
            case 55:
                offset = 31;
                break;
            case 56:
                offset = 37;
                break;
            case 57:
                offset = 59;
                break;
            case 58:
                offset = 43;
                break;
            case 59:
                offset = 35;
                break;
            case 60:
                offset = 29;
                break;
            case 61:
                offset = 6;
                break;
            case 62:
                offset = 60;
                break;
            default:
                offset = 7;
                break;
        }
        int base = offset;
        // Splits the low 42 bits into six 7-bit groups, most significant first. Each group is
        // lowered by the base and wrapped into 0 to 127, so a group of 5 with base 26 becomes 5 -
        // 26 + 128 = 107.
        int[] parts = new int[6];
        for (int part = 0; part < 6; part++) {
            int value = (int) (key >>> 7 * (5 - part) & 0x7fL) - base;
            if (value < 0) {
                value += 128;
            }
            parts[part] = value;
        }
        // The slot must still hold a String here. Slots that start with a ready value have their
        // name preset, so the early return keeps this cast from ever seeing them.
        char[] chars = ((String) encoded).toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int mask = parts[position % parts.length];
            // A zero group ends the XOR early and leaves the remaining chars as stored. Otherwise
            // the six groups repeat every six chars.
            if (mask == 0) {
                break;
            }
            chars[position] ^= mask;
        }
        // Stored without interning, unlike decodeString's results.
        reflectionNames[index] = new String(chars);
        return index;
    }

    /**
     * Allocates the fifteen-slot reflectionCache and reflectionNames together. Every slot except 5
     * starts as text for decodeKey. Slot 5 holds boolean.class itself, and its name slot is
     * filled, so decodeKey returns at once and classForKey hands back the Class without a lookup;
     * Class.forName cannot load a primitive type by name.
     */
    private static void initReflectionTable() {
        reflectionNames = new String[15];
        Object[] entries = new Object[15];
        reflectionCache = entries;
        entries[0] = "";
        entries[1] = "";
        entries[2] = "";
        entries[3] = "";
        entries[4] = "";
        entries[5] = boolean.class;
        reflectionNames[5] = "";
        entries[6] = "";
        entries[7] = "";
        entries[8] = "";
        entries[9] = "";
        entries[10] = "";
        entries[11] = "";
        entries[12] = "";
        entries[13] = "";
        entries[14] = "";
    }

    /**
     * Turns a key into a Class. The slot index comes from a linked site; a slot still holding text
     * is resolved with Class.forName on its decoded name and overwritten with the Class, and an
     * already-resolved slot is returned as it is.
     */
    private static Class classForKey(long key) {
        Object resolved = null;
        int index = classKeyIndex(key);
        Object cached = reflectionCache[index];
        Class type;
        try {
            if (cached instanceof String) {
                // Reads reflectionNames, so the name for this slot must already be decoded before
                // the first call. Class.forName here uses this class's own loader.
                type = Class.forName(reflectionNames[index]);
                reflectionCache[index] = type;
                return type;
            }
        } catch (Exception e) {
            // The failure is rewrapped using only the exception's toString text, without the
            // original attached as cause.
            throw new RuntimeException(e.toString());
        }
        type = (Class) cached;
        return type;
    }

    /**
     * Linear scan of the class's own fields for an exact name and an identical type, compared with
     * == on Class, so a subtype or a boxed type does not match. Returns null when nothing fits and
     * never looks at superclasses.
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
     * Looks in the class itself, then in each directly implemented interface in getInterfaces
     * order, both through linked sites. Superclasses and the interfaces' own superinterfaces are
     * not searched here, and null means no match.
     */
    private static Field findField(Class owner, String name, Class type) {
        Field field = declaredFieldLookup(owner, name, type);
        if (field != null) {
            return field;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Field inherited = interfaceFieldLookup(interfaces[i], name, type);
                if (inherited != null) {
                    return inherited;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a Field from a descriptor of three parts separated by char 8: a base-36 key for the
     * owner class, the field name, and a base-36 key for the field type. For parts 1z, count and
     * 2k, the owner key is 71 and the type key 92.
     */
    private static Field fieldForKey(long key) {
        int index = fieldKeyIndex(key);
        Object cached = reflectionCache[index];
        if (cached instanceof String) {
            String descriptor = reflectionNames[index];
            // indexOf(8) looks for the char with code 8, not the digit '8'. A descriptor missing
            // either separator makes substring throw.
            int separator = descriptor.indexOf(8);
            Class owner = fieldOwnerClass(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            int nameEnd = descriptor.indexOf(8, separator);
            String name = descriptor.substring(separator, nameEnd);
            nameEnd++;
            Class type = fieldTypeClass(Long.parseLong(descriptor.substring(nameEnd), 36));
            Class current = owner;
            // Walks up from the owner: its own fields first, then its direct interfaces, then its
            // superclass. A hit is written back to the slot, so later calls skip the whole walk.
            while (true) {
                Field field = hierarchyFieldLookup(current, name, type);
                if (field != null) {
                    reflectionCache[index] = field;
                    return field;
                }
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Field inherited = hierarchyInterfaceFieldLookup(interfaces[i], name, type);
                        if (inherited != null) {
                            reflectionCache[index] = inherited;
                            return inherited;
                        }
                    }
                }
                // The walk ends with a RuntimeException naming owner, type and field once it
                // reaches the class whose name equals the fixed text here.
                if (current.getName().equals("")) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("").append(owner.getName()).append(' ').append(type.getName())
                            .append(' ').append(name);
                    throw new RuntimeException(buffer.toString());
                }
                current = current.getSuperclass();
                // getSuperclass returns null for Object and for interfaces. A class resolved from
                // a fixed key then takes its place, so the walk always has a class to test against
                // the stop name.
                if (current == null) {
                    current = fieldRootClass(131446276537071L);
                }
            }
        }
        return (Field) cached;
    }

    private static Object[] noArgsArray() {
        return new Object[0];
    }

    private static Object[] args(Object value) {
        return new Object[]{value};
    }

    /**
     * Returns the first declared method whose name and return type match by identity and whose
     * first parameterCount parameter types equal those in parameterTypes. A method with a
     * different number of parameters is skipped, and null means no match in this class alone.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] types = method.getParameterTypes();
                if (types.length == parameterCount) {
                    int i = 0;
                    while (true) {
                        if (i >= parameterCount) {
                            return method;
                        }
                        // The first differing parameter type abandons this method and moves on to
                        // the next declared one.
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
     * Same order as findField: the class's own methods first, then each direct interface, both
     * through linked sites; null when nothing matches.
     */
    private static Method findMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method method = declaredMethodLookup(owner, name, returnType, parameterCount, parameterTypes);
        if (method != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Method inherited = interfaceMethodLookup(interfaces[i], name, returnType, parameterCount, parameterTypes);
                if (inherited != null) {
                    return inherited;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a Method from a descriptor made of owner key, name, one base-36 class key per
     * parameter, and finally the return type; every part after the name ends in char 8. For owner,
     * name, A, B, R with a separator after each, three type keys are counted, giving parameters A
     * and B and return type R.
     */
    private static Method methodForKey(long key) {
        int index = methodKeyIndex(key);
        Object cached = reflectionCache[index];
        if (cached instanceof String) {
            String descriptor = reflectionNames[index];
            int separator = descriptor.indexOf(8);
            Class owner = methodOwnerClass(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            int nameEnd = descriptor.indexOf(8, separator);
            String name = descriptor.substring(separator, nameEnd);
            int typeCount = -1;
            int cursor = nameEnd;
            // Counts the separators after the name. Each type key is followed by exactly one, so
            // the total equals the number of type keys.
            do {
                typeCount++;
                cursor++;
            } while ((cursor = descriptor.indexOf(8, cursor)) > -1);
            int parameterCount;
            Class[] parameterTypes = new Class[parameterCount = typeCount - 1];
            Class returnType = null;
            int start = nameEnd + 1;
            // Every parsed class passes through returnType. The last one stays there, and all
            // those before it also fill parameterTypes in order.
            for (int i = 0; i < typeCount; i++) {
                int end = descriptor.indexOf(8, start);
                returnType = methodTypeClass(Long.parseLong(descriptor.substring(start, end), 36));
                if (i < parameterCount) {
                    parameterTypes[i] = returnType;
                }
                start = end + 1;
            }
            Class current = owner;
            // First walk: the owner and its superclasses, one class at a time. It stops at the
            // fixed stop name, or when the fallback root for a null superclass is the class just
            // searched, which prevents looping on the root forever.
            while (true) {
                Method method = hierarchyMethodLookup(current, name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    reflectionCache[index] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    current = methodRootClass(131446276537071L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            Class searched = owner;
            // Second walk: the direct interfaces of the owner, then those of each superclass. A
            // null superclass is replaced by the fallback root, and the walk ends at the stop
            // name.
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method method = hierarchyInterfaceMethodLookup(interfaces[i], name, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            reflectionCache[index] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName().equals("")) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    searched = interfaceRootClass(131446276537071L);
                }
            }
            // Nothing found in either walk: the exception text lists owner, return type, name and
            // parameter type names.
            StringBuffer buffer = new StringBuffer();
            buffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(name).append('(');
            int position = 0;
            while (position < parameterCount) {
                buffer.append(parameterTypes[position].getName());
                if (++position < parameterCount) {
                    buffer.append("");
                }
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        return (Method) cached;
    }

    // Bootstrap method for the invokedynamic call sites of this class.
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            // The decoded argument splits into four fields: a number choosing the lookup kind, the
            // owner class name, the member name and a method descriptor.
            String[] parts = decryptBootstrapText(encoded, 1670570865).split(decryptBootstrapText("", 438500497));
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String memberName = parts[2];
            String descriptor = parts[3];
            Object resolved = null;
            Object holder;
            try {
                ClassLoader classLoader = FastBreakCheck.class.getClassLoader();
                // Class.forName(String) loads with this class's defining loader, the same loader
                // passed for the descriptor below, so owner and descriptor types resolve in one
                // loader.
                Class owner = Class.forName(ownerName);
                MethodType memberType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                // 182 and 185 both resolve through findVirtual, which also serves interface
                // methods, and 184 resolves through findStatic. Any other value fails linking.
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
                // asType adapts the member's exact type to the call site's type, inserting casts
                // and boxing. This is what lets the wrappers pass Object where the target expects
                // a concrete type.
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decryptBootstrapText("",
                        -538341302));
                Class handleClass = Class.forName(decryptBootstrapText("", -464239865));
                // The handle is passed through an object of a class named by decoded text, which
                // is built with a one-handle constructor and then given the handle again through a
                // named method. A no-argument method on that object supplies the handle the call
                // site binds to.
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decryptBootstrapText("", 317936397), handleClass).invoke(holder, adapted);
            } catch (Throwable e) {
                // Every failure during resolution or wrapping surfaces as a bare
                // BootstrapMethodError with no cause attached.
                throw new BootstrapMethodError();
            }
            Method method = holder.getClass().getMethod(decryptBootstrapText("", -660656175));
            // A ConstantCallSite never changes its target, so each site is resolved once and then
            // reused for every call.
            return new ConstantCallSite((MethodHandle) method.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // The key depends on the name of the calling method.
    private static String decryptBootstrapText(String hex, int key) {
        // Input is hex text, two digits per byte. parseHexBinary rejects an odd length or non-hex
        // characters with IllegalArgumentException.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Index 1 of the stack trace is the method that called this one. The same hex and key
        // therefore decode differently when called from a method with another name, and renaming
        // the caller changes every output.
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int index = 0; index < bytes.length; index++) {
            byte mask;
            // index % 20 is always between 0 and 19 because index is never negative, so the
            // default branch never runs.
            switch (index % 20) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = -122;
                    break;
                case 2:
                    mask = -97;
                    break;
                case 3:
                    mask = -6;
                    break;
                case 4:
                    mask = 67;
                    break;
                case 5:
                    mask = -16;
                    break;
                case 6:
                    mask = 49;
                    break;
                case 7:
                    mask = 55;
                    break;
                case 8:
                    mask = -27;
                    break;
                case 9:
                    mask = 120;
                    break;
                case 10:
                    mask = -94;
                    break;
                case 11:
                    mask = 54;
                    break;
                case 12:
                    mask = 84;
                    break;
                case 13:
                    mask = -77;
                    break;
                case 14:
                    mask = 79;
                    break;
                case 15:
                    mask = 122;
                    break;
                case 16:
                    mask = -97;
                    break;
                case 17:
                    mask = -16;
                    break;
                case 18:
                    mask = -52;
                    break;
                case 19:
                    mask = -95;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rotation = 20;
            // The bound key % 3 is re-read after every round with the updated key. A negative key
            // gives a remainder of 0 or below, so no rounds run and the key stays as passed.
            for (int round = 0; round < key % 3; round++) {
                // key is the method parameter and is not reset per byte, so changes made for one
                // byte carry into the next. Two rounds XOR it with callerHash twice and restore
                // it; one round leaves it flipped for later bytes.
                key ^= callerHash;
                // Round 0 leaves rotation at 20, since both shifts are by zero. Round 1 rotates it
                // right by one bit, because a shift count of -1 on an int is taken as 31.
                rotation = rotation >>> round | rotation << -round;
                mask ^= rotation - 1;
                rotation++;
            }
            // The byte cast keeps only the low eight bits of mask, rotation and key combined.
            bytes[index] ^= (byte) (mask ^ (rotation ^ key));
        }
        // new String(bytes) decodes with the platform default charset.
        return new String(bytes);
    }

    /**
     * Throws any Throwable without declaring it. The cast to T is erased at runtime, so checked
     * exceptions pass through unwrapped. The RuntimeException return type lets callers write throw
     * rethrow(e) to satisfy the compiler's flow checks; it never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static void setupStatics() {
        // Links cell 0 as a no-argument void site on the first call. A LinkageError while linking
        // is stored in the cell, so this call and every later one rethrow it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidNoArgs(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // Linkage.pass rethrows whatever the target threw unchanged, checked exceptions
            // included.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle of this class's bootstrap method, found with findStatic using the
     * type from bootstrapMethodType. A reflective failure is stored as the matching LinkageError,
     * so every wrapper that needs the handle fails the same way.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(FastBreakCheck.class, "", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The shape (Lookup, String, MethodType, String) returning Object, matching the parameters of
     * __. Any difference would make findStatic in bootstrapHandle fail with NoSuchMethodException.
     */
    private static MethodType bootstrapMethodType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type ()void for the cell 0 site. Linkage.site requires the linked target to have exactly
     * this type.
     */
    private static MethodType voidNoArgs() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 2: takes one value and returns the Object[] used as arguments when the constructor
     * invokes the limit's decoder method. invokeExact requires the static types at the call
     * (Object in, Object[] out) to equal objectToObjectArray exactly, so changing either cast
     * breaks the call.
     */
    private static Object[] maxBreaksKeyArguments(Object value) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArray(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Type (Object)Object[], shared by cells 2, 5, 9, 22 and 25.
     */
    private static MethodType objectToObjectArray() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 3: maps an int id and seed to the text that becomes the argument for the limit's key
     * decoder. The (int, int)String shape must match intIntToString exactly for invokeExact.
     */
    private static String maxBreaksKeyText(int id, int seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToString(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Type (int, int)String, used by cells 3, 6, 23 and 26.
     */
    private static MethodType intIntToString() {
        Class<?>[] parameters = {int.class, int.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 4: turns a long key into the Method that, invoked statically, yields the config path
     * for maxBreaks.
     */
    private static Method maxBreaksKeyDecoder(long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Type (long)Method, used by cells 4, 7, 10, 21, 24 and 27.
     */
    private static MethodType longToMethod() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 5: the argument-array step for the interval key. It has its own cell, so its target is
     * linked independently of cell 2.
     */
    private static Object[] checkIntervalKeyArguments(Object value) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArray(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6: text for the interval key, called with a different id and seed than cell 3.
     */
    private static String checkIntervalKeyText(int id, int seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToString(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7: the Method for the interval key. The constructor passes it the same long as cell 4.
     */
    private static Method checkIntervalKeyDecoder(long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8: resolves the Field that onBlockBreak reads from the plugin to reach the exemption
     * object.
     */
    private static Field exemptionField(long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Type (long)Field, used by cells 8 and 19.
     */
    private static MethodType longToField() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Cell 9: builds the argument array for the exemption test from the Player.
     */
    private static Object[] exemptionArguments(Object value) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArray(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10: the Method invoked on the exemption object. Its result must be a Boolean for the
     * cast in onBlockBreak to hold.
     */
    private static Method exemptionTest(long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11: receives the RuntimeException from the exemption block and returns the exception
     * onBlockBreak then throws. If linking or the target itself fails, that failure is thrown
     * instead.
     */
    private static RuntimeException exemptionFailure(Object exception) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeException(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Type (Object)RuntimeException, shared by every handler cell: 11 to 18, 29, 30 and 31.
     */
    private static MethodType objectToRuntimeException() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Cell 12: handler for a RuntimeException raised while testing flags and the stored-location
     * answer. Its result is caught in place and passed on to cell 13.
     */
    private static RuntimeException lastLocationFailure(Object exception) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeException(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13: final handler for the location step. It receives either cell 12's result or an
     * exception from reading and comparing the stored Vector.
     */
    private static RuntimeException locationCompareFailure(Object exception) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeException(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14: first handler for the count-existence test. Its result goes on to cell 15, as with
     * cells 12 and 13.
     */
    private static RuntimeException countCheckFailure(Object exception) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeException(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15: final handler when starting a count fails or when cell 14 passes on an exception.
     */
    private static RuntimeException countInitFailure(Object exception) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeException(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16: handler for a failure while handing the incremented count to the limit test.
     */
    private static RuntimeException countReadFailure(Object exception) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeException(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17: handler for the maxBreaks comparison and for the read of the count that follows it.
     */
    private static RuntimeException thresholdFailure(Object exception) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeException(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18: handler for the modulo step. Its result goes on to cell 29 and then to cell 30.
     */
    private static RuntimeException intervalFailure(Object exception) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeException(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19: the static Field read with a null receiver to get the HackType for the report.
     */
    private static Field hackTypeField(long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20: produces the argument array for the name getter without taking any input.
     */
    private static Object[] playerNameArguments() {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToObjectArray(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Type ()Object[], used only by cell 20.
     */
    private static MethodType noArgsToObjectArray() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 21: the Method invoked on the Player to get the name that opens the report message. Its
     * result is cast to String.
     */
    private static Method playerNameGetter(long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22: wraps the label text as the argument array for cell 24's Method.
     */
    private static Object[] countLabelArguments(Object value) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArray(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23: source of the label text; the report calls it with its own id and seed.
     */
    private static String countLabelText(int id, int seed) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToString(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24: Method for the label. The report passes it the same long as cell 27.
     */
    private static Method countLabelDecoder(long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25: argument array for the suffix decoder.
     */
    private static Object[] suffixArguments(Object value) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArray(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26: source of the suffix text, with an id and seed distinct from the label's.
     */
    private static String suffixText(int id, int seed) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToString(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27: Method that turns the suffix arguments into the text appended after the count.
     */
    private static Method suffixDecoder(long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 28: records the violation with the check, player UUID, amount, HackType and message.
     * They are typed as Object here, so the site's asType adaptation supplies the casts. The
     * boolean result decides cancellation.
     */
    private static boolean callRecordViolation(Object check, Object playerId, int amount, Object hackType, Object message) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", recordViolationType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(check, playerId, amount, hackType, message);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Type (Object, Object, int, Object, Object)boolean, used only by cell 28. The int and the
     * boolean stay primitive, so the target must accept and return them exactly or through asType
     * conversions.
     */
    private static MethodType recordViolationType() {
        Class<?>[] parameters = {Object.class, Object.class, int.class, Object.class, Object.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 29: middle handler in the report chain, fed by cell 18's result.
     */
    private static RuntimeException violationFailure(Object exception) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeException(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 30: last handler for the report block. It receives either cell 29's result or any
     * RuntimeException from building or recording the report.
     */
    private static RuntimeException reportFailure(Object exception) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeException(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 31: handler for a RuntimeException from setCancelled.
     */
    private static RuntimeException cancelFailure(Object exception) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeException(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 32: the site behind setBreakCount, taking check, player and count and returning
     * nothing.
     */
    private static void callSetBreakCount(Object check, Object playerId, int count) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setBreakCountType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(check, playerId, count);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Type (Object, Object, int)void, used only by cell 32.
     */
    private static MethodType setBreakCountType() {
        Class<?>[] parameters = {Object.class, Object.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 33: maps a key to the slot index used by classForKey.
     */
    private static int classKeyIndex(long key) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToInt(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Type (long)int, used by cells 33, 36 and 44.
     */
    private static MethodType longToInt() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 34: first lookup in findField, against the class itself.
     */
    private static Field declaredFieldLookup(Object owner, Object name, Object type) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Type (Object, Object, Object)Field, used by cells 34, 35, 39 and 40.
     */
    private static MethodType fieldLookupType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Cell 35: per-interface lookup in findField.
     */
    private static Field interfaceFieldLookup(Object owner, Object name, Object type) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 36: slot index for fieldForKey.
     */
    private static int fieldKeyIndex(long key) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToInt(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 37: resolves the owner class from the first base-36 part of a field descriptor.
     */
    private static Class fieldOwnerClass(long key) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Type (long)Class, used by cells 37, 38, 41, 45, 46, 48 and 50.
     */
    private static MethodType longToClass() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Cell 38: resolves the field type from the last descriptor part. Fields are matched by
     * identity, so this must be the exact declared type.
     */
    private static Class fieldTypeClass(long key) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 39: looks in one class of the superclass walk in fieldForKey.
     */
    private static Field hierarchyFieldLookup(Object owner, Object name, Object type) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 40: looks in one direct interface of the class currently being walked.
     */
    private static Field hierarchyInterfaceFieldLookup(Object owner, Object name, Object type) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 41: the fallback class used when the field walk reaches a null superclass.
     */
    private static Class fieldRootClass(long key) {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 42: first lookup in findMethod. parameterTypes stays typed as Class[] in
     * methodLookupType, so only the first three arguments are adapted by asType.
     */
    private static Method declaredMethodLookup(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Type (Object, Object, Object, int, Class[])Method, used by cells 42, 43, 47 and 49.
     */
    private static MethodType methodLookupType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 43: per-interface lookup in findMethod.
     */
    private static Method interfaceMethodLookup(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 44: slot index for methodForKey.
     */
    private static int methodKeyIndex(long key) {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToInt(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(44, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 45: owner class from the first part of a method descriptor.
     */
    private static Class methodOwnerClass(long key) {
        Linkage linked = Linkage.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage.keep(45,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(45, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 46: called once per type key in a method descriptor, for parameters and the return type
     * alike.
     */
    private static Class methodTypeClass(long key) {
        Linkage linked = Linkage.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage.keep(46,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(46, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 47: the per-class step of the superclass walk in methodForKey.
     */
    private static Method hierarchyMethodLookup(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(47);
        if (linked == null) {
            try {
                linked = Linkage.keep(47,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(47, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 48: fallback for a null superclass in the first method walk. It is called with the same
     * key as cells 41 and 50, and the walk stops if it returns the class just searched.
     */
    private static Class methodRootClass(long key) {
        Linkage linked = Linkage.cells.get(48);
        if (linked == null) {
            try {
                linked = Linkage.keep(48,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(48, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 49: the per-interface step of the second walk in methodForKey.
     */
    private static Method hierarchyInterfaceMethodLookup(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(49);
        if (linked == null) {
            try {
                linked = Linkage.keep(49,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(49, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 50: fallback for a null superclass in the interface walk; the highest of the 51 cells.
     */
    private static Class interfaceRootClass(long key) {
        Linkage linked = Linkage.cells.get(50);
        if (linked == null) {
            try {
                linked = Linkage.keep(50,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(50, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site.
    private static final class Linkage {
        /**
         * 51 cells, indexes 0 to 50, one per wrapper above. A cell stays null until its site has
         * been linked or its linking has failed.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(51);
        /**
         * The linked CallSite or MethodHandle, or null when linking failed.
         */
        final Object value;
        /**
         * The failure kept for the cell. When set, every later use rethrows this same instance
         * instead of retrying the link.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty cell, and the cell is read back. When two threads
            // link at once, both use whichever Linkage arrived first and the other is dropped.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name, type and an extra argument, then checks that the
         * result is a CallSite whose target type equals the requested MethodType in arguments[2].
         * A mismatch raises ClassCastException or WrongMethodTypeException, which the catch below
         * wraps in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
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
                // Errors pass through as they are, so a BootstrapMethodError from __ reaches the
                // caller unwrapped and keep stores it.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first, calls it,
         * and passes the result through an identity handle for the class in arguments[2]. That
         * handle casts the result to the class or fails.
         */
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // Maps a reflective exception to a LinkageError. An existing LinkageError cause is
            // returned directly. Otherwise IllegalAccessException, NoSuchMethodException and
            // NoSuchFieldException become their Error counterparts, and anything else becomes
            // IncompatibleClassChangeError.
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
            // The cause is set to the exception's own cause, or to the exception itself when it
            // has none, so the reflective detail survives.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by every wrapper's catch so checked
         * exceptions from targets pass through unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
