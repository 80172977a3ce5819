/*
 * Watches block placements and measures, per player, the milliseconds since that player's previous
 * handled placement. The constructor reads three settings from the plugin configuration, and each
 * key comes back as a String from a reflectively invoked static method. onBlockPlace skips some
 * placements, then compares the elapsed time with delayThreshold. A slow enough placement goes to
 * recordPlace; a fast one goes to flagCheck with a message and, when checkInk allows, the event is
 * cancelled once placementCount exceeds maxPlacements. The static members below are the machinery
 * those steps call through: string tables unpacked at class load, member tables resolved into
 * Class, Field and Method objects, and call sites cached in CallSiteLink cells.
 */
package me.dradalia.anticheat;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Relies on the plugin field inherited from ViolationTracker both for configuration and as the
 * receiver of a reflected field read in onBlockPlace. Every instance shares the static string,
 * member and call-site tables, but each instance keeps its own placement-time map and settings.
 */
public final class FastPlaceCheck extends ViolationTracker {

    // Last block place time per player
    private Map lastPlaceTimes = new HashMap();

    /**
     * Minimum gap in milliseconds between two handled placements. A gap strictly below this value
     * takes the flagging branch, and a gap equal to or above it takes the recording branch. The
     * configured value replaces the default of 100 only when the key is present.
     */
    private long delayThreshold = 100;
    /**
     * Gates the placement-count step after a player has been flagged: when false, the flagged
     * placement is never cancelled, whatever placementCount returns.
     */
    private boolean checkInk = true;

    /**
     * Upper bound on the value returned by placementCount. The event is cancelled only when the
     * count is strictly greater, so with the default of 2 a count of 3 cancels and a count of 2
     * does not.
     */
    private int maxPlacements = 2;

    /**
     * Filled once by the static initializer with five interned strings, and read by lookupString
     * through a slot index, which must therefore be below five.
     */
    private static final String[] packedStrings;
    /**
     * Lazily filled twin of packedStrings: a slot stays null until lookupString first decodes it,
     * then holds the interned result for every later call.
     */
    private static final String[] stringCache;

    /**
     * Each of the three settings is resolved the same way: decode text, wrap it in an argument
     * array, fetch a Method and invoke it statically to obtain the configuration key. The three
     * blocks use separate call-site wrappers but the same member constant, so each binds its own
     * cell independently.
     */
    public FastPlaceCheck(AAC aac) {
        super(aac);

        try {
            FileConfiguration config = plugin.getConfig();
            // The decoded text becomes the single argument of a static call whose String result is
            // the configuration path; nothing here depends on the key's spelling, only on the call
            // returning a String.
            Object[] args = toArgs(decodeText(19397, 6555));
            Method method = loadMethod(606527020021799L);
            String key;
            try {
                // A null receiver means the reflected method must be static, otherwise
                // Method.invoke raises NullPointerException before the key is produced.
                key = (String) method.invoke(null, args);
            } catch (InvocationTargetException ex) {
                // Unwrapping the InvocationTargetException rethrows the exception the reflected
                // method itself raised, so the outer handler sees the real failure rather than the
                // reflection wrapper.
                throw ex.getTargetException();
            }
            // getLong with the current field value as default keeps 100 when the key is absent; if
            // the key was set to 250, delayThreshold becomes 250 for this instance only.
            delayThreshold = config.getLong(key, delayThreshold);
            FileConfiguration config1 = plugin.getConfig();
            Object[] args1 = toArgs4(decodeText2(19392, 12021));
            Method method1 = loadMethod2(606527020021799L);
            String key1;
            try {
                key1 = (String) method1.invoke(null, args1);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            // Same pattern for the boolean gate; an absent key leaves checkInk true.
            checkInk = config1.getBoolean(key1, checkInk);
            FileConfiguration config2 = plugin.getConfig();
            Object[] args2 = toArgs3(decodeText3(19393, 17169));
            Method method2 = loadMethod3(606527020021799L);
            String key2;
            try {
                key2 = (String) method2.invoke(null, args2);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            // Same pattern for the count limit; an absent key leaves maxPlacements at 2.
            maxPlacements = config2.getInt(key2, maxPlacements);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * HIGHEST priority runs this listener after lower-priority ones, and ignoreCancelled makes
     * Bukkit skip events already cancelled by them, so an event this handler cancels was still
     * live on arrival.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        try {
            // Every later branch tests this array against null, so it steers which path each step
            // takes. When it is null, the handler follows the full sequence described in the
            // comments below.
            AAC[] plugins = CheckRegistry.getPlugins();
            Player player;
            // The labelled blocks form a small protocol: a normal path breaks out of playerReady
            // with player set, while any RuntimeException is routed through the inner and outer
            // failure labels and thrown as whatever asRuntime3 returns. The later checkReady,
            // entryReady and step blocks use the same shape.
            playerReady: {
                RuntimeException outer;
                outerFailure: {
                    RuntimeException inner;
                    innerFailure: {
                        try {
                            player = event.getPlayer();
                            // With a non-null array this jumps straight out with player assigned,
                            // so the flint-and-steel test below only runs on the null path.
                            if (plugins != null || plugins != null) {
                                break playerReady;
                            }
                        } catch (RuntimeException ex) {
                            try {
                                // A runtime failure from getPlayer is passed through asRuntime and
                                // caught again, so the value that reaches innerFailure is the call
                                // site's result rather than the original exception.
                                throw asRuntime(ex);
                            } catch (RuntimeException wrapped) {
                                inner = wrapped;
                                break innerFailure;
                            }
                        }
                        try {
                            try {
                                // Holding flint and steel in the main hand ends handling at once,
                                // before any time is recorded, so that placement neither counts
                                // against the player nor refreshes lastPlaceTimes.
                                if (player.getItemInHand().getType() == Material.FLINT_AND_STEEL) {
                                    return;
                                }
                            } catch (RuntimeException ex) {
                                inner = ex;
                                break innerFailure;
                            }
                            // Re-reads the player after the item test so both paths leave
                            // playerReady with the same reference in player.
                            player = event.getPlayer();
                            break playerReady;
                        } catch (RuntimeException ex) {
                            outer = ex;
                            break outerFailure;
                        }
                    }
                    // The innerFailure funnel passes its exception through asRuntime2, and the
                    // result becomes the outer failure that asRuntime3 turns into the thrown
                    // value.
                    try {
                        throw asRuntime2(inner);
                    } catch (RuntimeException wrapped) {
                        outer = wrapped;
                    }
                }
                throw asRuntime3(outer);
            }
            boolean check;
            checkReady: {
                RuntimeException failure;
                checkFailure: {
                    try {
                        // Creative-mode players return before the time update, so switching back
                        // to survival starts with whatever time was recorded before.
                        if (player.getGameMode() == GameMode.CREATIVE) {
                            return;
                        }
                        // Reads a field of the plugin object reflectively and calls a boolean
                        // method on that value with the event's player as the only argument. The
                        // Boolean is unboxed, so a null return would fail here with a
                        // NullPointerException.
                        Object owner = loadField(797482260991785L).get(plugin);
                        Object[] args = toArgs6(event.getPlayer());
                        Method method = loadMethod4(647971289026118L);
                        try {
                            check = (Boolean) method.invoke(owner, args);
                        } catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                        // With a non-null plugins array the result is kept in check without the
                        // return and bone-meal steps below; on the null path those steps follow.
                        if (plugins != null) {
                            break checkReady;
                        }
                    } catch (RuntimeException ex) {
                        try {
                            throw asRuntime4(ex);
                        } catch (RuntimeException wrapped) {
                            failure = wrapped;
                            break checkFailure;
                        }
                    }
                    try {
                        // A true result from the reflected method ends handling here, again
                        // without touching lastPlaceTimes.
                        if (check) {
                            return;
                        }
                    } catch (RuntimeException ex) {
                        failure = ex;
                        break checkFailure;
                    }
                    // Bone meal placements are not checked
                    check = event.getPlayer().getItemInHand()
                            .isSimilar(new ItemStack(Material.INK_SACK, 1, (short) 15));
                    // On this path check now means "holding bone meal", replacing the reflected
                    // result, so the next block tests the item and not the earlier boolean.
                    break checkReady;
                }
                throw asRuntime5(failure);
            }
            Map times;
            UUID playerId;
            entryReady: {
                timeCheck: {
                    try {
                        // On the null path execution continues to the bone-meal return and then to
                        // the map lookup; a non-null plugins array skips both and jumps to the
                        // timing test.
                        if (plugins != null) {
                            break timeCheck;
                        }
                        // Bone meal returns here, which is why the shown comment holds: no timing,
                        // flagging or time update happens for such a placement.
                        if (check) {
                            return;
                        }
                    } catch (RuntimeException ex) {
                        throw asRuntime6(ex);
                    }
                    try {
                        times = this.lastPlaceTimes;
                        playerId = event.getPlayer().getUniqueId();
                        if (plugins != null) {
                            break entryReady;
                        }
                        // check is reused a third time, now meaning the player already has a
                        // stored time; a first placement therefore skips all timing and only
                        // records the current time below.
                        check = times.containsKey(playerId);
                    } catch (RuntimeException ex) {
                        throw asRuntime7(ex);
                    }
                }
                // Only players with a recorded place time are checked
                if (check) {
                    // lastPlace comes from the same map and key that containsKey just confirmed,
                    // so the unboxing of the stored Long is on an entry known to exist.
                    long now = System.currentTimeMillis();
                    long lastPlace = (Long) this.lastPlaceTimes.get(event.getPlayer().getUniqueId());
                    int value;
                    FastPlaceCheck self = null;
                    UUID flaggedId = null;
                    int amount = 0;
                    int step;
                    stepChosen: {
                        predicateSet: {
                            RuntimeException outer;
                            outerFailure: {
                                RuntimeException inner;
                                innerFailure: {
                                    try {
                                        // Three-way comparison of elapsed time against the
                                        // threshold. With threshold 100, a last place at 1000 and
                                        // now at 1060, elapsed is 60 and value is -1; at now 1100
                                        // it is 0 and at 1150 it is 1.
                                        long elapsed = now - lastPlace;
                                        long threshold = this.delayThreshold;
                                        value = elapsed < threshold ? -1 : elapsed == threshold ? 0 : 1;
                                        if (plugins != null) {
                                            break predicateSet;
                                        }
                                        // A value of 0 or 1 means the gap was long enough, and
                                        // step 2 leads to the default case, which records the
                                        // placement with amount 1.
                                        if (value >= 0) {
                                            step = 2;
                                            break stepChosen;
                                        }
                                    } catch (RuntimeException ex) {
                                        try {
                                            throw asRuntime8(ex);
                                        } catch (RuntimeException wrapped) {
                                            inner = wrapped;
                                            break innerFailure;
                                        }
                                    }
                                    try {
                                        try {
                                            // The too-fast path loads self, the player's UUID and
                                            // an amount of 2, which step 0 then hands to
                                            // flagCheck; the slow path instead uses amount 1 with
                                            // recordPlace.
                                            self = this;
                                            if (plugins != null) {
                                                return;
                                            }
                                        } catch (RuntimeException ex) {
                                            inner = ex;
                                            break innerFailure;
                                        }
                                        flaggedId = event.getPlayer().getUniqueId();
                                        amount = 2;
                                    } catch (RuntimeException ex) {
                                        outer = ex;
                                        break outerFailure;
                                    }
                                    // Step 0 is the flagging case of the switch below.
                                    step = 0;
                                    break stepChosen;
                                }
                                try {
                                    throw asRuntime9(inner);
                                } catch (RuntimeException wrapped) {
                                    outer = wrapped;
                                }
                            }
                            throw asRuntime10(outer);
                        }
                        // Only the non-null plugins branch reaches this label, and it enters the
                        // loop at step 1 with value still the comparison result.
                        step = 1;
                    }
                    // A small state machine: case 0 flags and moves to case 1, case 1 decides
                    // whether to count placements, and the default case records a slow placement.
                    // Each path either breaks out of steps to record the time or throws through
                    // asRuntime17.
                    steps: while (true) {
                        RuntimeException failure;
                        stepFailure: {
                            switch (step) {
                                case 0: {
                                    // Placed faster than allowed: flag the player
                                    HackType type = (HackType) loadField2(862486415398392L).get(null);
                                    StringBuilder builder = new StringBuilder();
                                    Player flagged = event.getPlayer();
                                    // The empty argument array means the reflected method is
                                    // called on the player with no parameters; its String result
                                    // becomes the first piece of the message.
                                    Object[] args = toArgs7();
                                    Method method = loadMethod5(738600229521567L);
                                    String name;
                                    try {
                                        name = (String) method.invoke(flagged, args);
                                    } catch (InvocationTargetException ex) {
                                        throw ex.getTargetException();
                                    }
                                    // The message is assembled as player text, then the first
                                    // decoded part, then the elapsed milliseconds, then the second
                                    // decoded part. For a 60 ms gap the number 60 sits between the
                                    // two decoded pieces.
                                    StringBuilder withName = builder.append(name);
                                    Object[] firstArgs = toArgs8(decodeText4(19394, -32232));
                                    // Like the constructor's lookups, both message parts come from
                                    // static calls with the same member constant, each through its
                                    // own call-site cell.
                                    Method firstMethod = loadMethod6(606527020021799L);
                                    String firstPart;
                                    try {
                                        firstPart = (String) firstMethod.invoke(null, firstArgs);
                                    } catch (InvocationTargetException ex) {
                                        throw ex.getTargetException();
                                    }
                                    StringBuilder withElapsed = withName.append(firstPart)
                                            .append(now - lastPlace);
                                    Object[] secondArgs = toArgs9(decodeText5(19395, -28686));
                                    Method secondMethod = loadMethod7(606527020021799L);
                                    String secondPart;
                                    try {
                                        secondPart = (String) secondMethod.invoke(null, secondArgs);
                                    } catch (InvocationTargetException ex) {
                                        throw ex.getTargetException();
                                    }
                                    // flagCheck's boolean is folded into value as 1 or 0, and case
                                    // 1 reads it next: 0 ends the loop without counting, and 1
                                    // goes on to the checkInk gate.
                                    value = flagCheck(self, flaggedId, amount, type, withElapsed.append(secondPart).toString()) ? 1 : 0;
                                    // On the null path control moves to step 1 by restarting the
                                    // loop rather than falling through the switch.
                                    if (plugins == null) {
                                        step = 1;
                                        continue;
                                    }
                                    break;
                                }
                                case 1: {
                                    RuntimeException caseFailure;
                                    caseFailed: {
                                        try {
                                            // A false flagCheck result leaves the loop at once, so
                                            // the only remaining work is storing the current time.
                                            if (value == 0) {
                                                break steps;
                                            }
                                            if (plugins != null) {
                                                return;
                                            }
                                        } catch (RuntimeException ex) {
                                            try {
                                                throw asRuntime11(ex);
                                            } catch (RuntimeException wrapped) {
                                                caseFailure = wrapped;
                                                break caseFailed;
                                            }
                                        }
                                        try {
                                            // checkInk is turned into 1 or 0 in value and the
                                            // switch is left; the count block after it treats 0 as
                                            // "stop here".
                                            value = checkInk ? 1 : 0;
                                            break;
                                        } catch (RuntimeException ex) {
                                            caseFailure = ex;
                                        }
                                    }
                                    throw asRuntime12(caseFailure);
                                }
                                default:
                                    try {
                                        // Slow-placement path: recordPlace receives this instance,
                                        // the UUID and an amount of 1, then the loop ends and the
                                        // time is stored.
                                        self = this;
                                        flaggedId = event.getPlayer().getUniqueId();
                                        amount = 1;
                                        if (plugins != null) {
                                            step = 0;
                                            continue;
                                        }
                                    } catch (RuntimeException ex) {
                                        failure = ex;
                                        break stepFailure;
                                    }
                                    recordPlace(self, flaggedId, amount);
                                    break steps;
                            }
                            countReady: {
                                RuntimeException outer;
                                outerFailure: {
                                    RuntimeException inner;
                                    innerFailure: {
                                        try {
                                            if (plugins != null) {
                                                break countReady;
                                            }
                                            // value here is the checkInk result from case 1; when
                                            // checkInk is false the loop ends before
                                            // placementCount is ever called.
                                            if (value == 0) {
                                                break steps;
                                            }
                                        } catch (RuntimeException ex) {
                                            try {
                                                throw asRuntime13(ex);
                                            } catch (RuntimeException wrapped) {
                                                inner = wrapped;
                                                break innerFailure;
                                            }
                                        }
                                        try {
                                            try {
                                                if (plugins != null) {
                                                    return;
                                                }
                                            } catch (RuntimeException ex) {
                                                inner = ex;
                                                break innerFailure;
                                            }
                                            // The count comes from placementCount with this
                                            // instance and the player; the code below compares it
                                            // with maxPlacements, so only its size matters here.
                                            value = placementCount(this, event.getPlayer());
                                            break countReady;
                                        } catch (RuntimeException ex) {
                                            outer = ex;
                                            break outerFailure;
                                        }
                                    }
                                    try {
                                        throw asRuntime14(inner);
                                    } catch (RuntimeException wrapped) {
                                        outer = wrapped;
                                    }
                                }
                                throw asRuntime15(outer);
                            }
                            // Too many placements: cancel this one
                            try {
                                // Inclusive limit: a count equal to maxPlacements is allowed, and
                                // only a larger one reaches setCancelled.
                                if (value <= maxPlacements) {
                                    break steps;
                                }
                                // Cancelling does not skip the time update: the loop is left and
                                // the current time is still written, so the next placement is
                                // timed from this cancelled one.
                                event.setCancelled(true);
                                if (plugins == null) {
                                    break steps;
                                }
                                step = 2;
                                continue;
                            } catch (RuntimeException ex) {
                                try {
                                    throw asRuntime16(ex);
                                } catch (RuntimeException wrapped) {
                                    failure = wrapped;
                                }
                            }
                        }
                        throw asRuntime17(failure);
                    }
                }
                // Every path that leaves the state machine normally reaches here, so both slow and
                // fast placements refresh the stored time.
                times = this.lastPlaceTimes;
                playerId = event.getPlayer().getUniqueId();
            }
            // Set place time
            times.put(playerId, System.currentTimeMillis());
        } catch (Throwable undeclared) {
            // Any Throwable from the handler body, including checked exceptions from reflective
            // calls, is rethrown unchecked so the event method needs no throws clause.
            throw rethrow(undeclared);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException sameException(RuntimeException e) {
        return e;
    }

    /**
     * Lazily decodes one entry of packedStrings, picking the slot from id and the two 8-bit
     * starting keys from key. The first character of the packed entry selects a base value that
     * both keys are offset by, and the result is cached in stringCache.
     */
    private static String lookupString(int id, int key) {
        // Only the low 16 bits of id matter after XOR with 0x4bc1. For example an id of 19397
        // (0x4bc5) gives slot 4 and 19392 (0x4bc0) gives slot 1, while any id whose result is 5 or
        // more would index past the five-entry arrays.
        int slot = (id ^ 0x4bc1) & 0xffff;
        // The null check is not synchronized, so two threads may decode the same slot; each stores
        // an interned string built from the same input, so readers see equal values.
        if (stringCache[slot] == null) {
            // Works on a copy of the packed characters, so packedStrings keeps the encoded form
            // and a later decode of the same slot would start from the same input.
            char[] chars = packedStrings[slot].toCharArray();
            int base;
            // The low byte of the first packed character picks one of 256 base values through this
            // table; values 255 and above in that byte all land on the default.
            switch (chars[0] & 0xff) {
                case 0: base = 100; break;
                case 1: base = 108; break;
                case 2: base = 222; break;
                case 3: base = 186; break;
                case 4: base = 159; break;
                case 5: base = 243; break;
                case 6: base = 92; break;
                case 7: base = 79; break;
                case 8: base = 84; break;
                case 9: base = 68; break;
                case 10: base = 140; break;
                case 11: base = 238; break;
                case 12: base = 110; break;
                case 13: base = 217; break;
                case 14: base = 125; break;
                case 15: base = 179; break;
                case 16: base = 191; break;
                case 17: base = 127; break;
                case 18: base = 56; break;
                case 19: base = 144; break;
                case 20: base = 11; break;
                case 21: base = 63; break;
                case 22: base = 126; break;
                case 23: base = 229; break;
                case 24: base = 48; break;
                case 25: base = 171; break;
                case 26: base = 197; break;
                case 27: base = 252; break;
                case 28: base = 47; break;
                case 29: base = 147; break;
                case 30: base = 76; break;
                case 31: base = 91; break;
                case 32: base = 27; break;
                case 33: base = 192; break;
                case 34: base = 33; break;
                case 35: base = 151; break;
                case 36: base = 206; break;
                case 37: base = 172; break;
                case 38: base = 116; break;
                case 39: base = 30; break;
                case 40: base = 211; break;
                case 41: base = 53; break;
                case 42: base = 21; break;
                case 43: base = 128; break;
                case 44: base = 254; break;
                case 45: base = 180; break;
                case 46: base = 119; break;
                case 47: base = 14; break;
                case 48: base = 161; break;
                case 49: base = 121; break;
                case 50: base = 80; break;
                case 51: base = 190; break;
                case 52: base = 82; break;
                case 53: base = 99; break;
                case 54: base = 45; break;
                case 55: base = 142; break;
                case 56: base = 246; break;
                case 57: base = 170; break;
                case 58: base = 113; break;
                case 59: base = 239; break;
                case 60: base = 52; break;
                case 61: base = 237; break;
                case 62: base = 12; break;
                case 63: base = 135; break;
                case 64: base = 223; break;
                case 65: base = 189; break;
                case 66: base = 177; break;
                case 67: base = 235; break;
                case 68: base = 200; break;
                case 69: base = 31; break;
                case 70: base = 58; break;
                case 71: base = 34; break;
                case 72: base = 104; break;
                case 73: base = 39; break;
                case 74: base = 51; break;
                case 75: base = 165; break;
                case 76: base = 193; break;
                case 77: base = 233; break;
                case 78: base = 62; break;
                case 79: base = 107; break;
                case 80: base = 251; break;
                case 81: base = 230; break;
                case 82: base = 247; break;
                case 83: base = 148; break;
                case 84: base = 152; break;
                case 85: base = 65; break;
                case 86: base = 6; break;
                case 87: base = 196; break;
                case 88: base = 198; break;
                case 89: base = 169; break;
                case 90: base = 15; break;
                case 91: base = 130; break;
                case 92: base = 199; break;
                case 93: base = 10; break;
                case 94: base = 67; break;
                case 95: base = 23; break;
                case 96: base = 115; break;
                case 97: base = 214; break;
                case 98: base = 202; break;
                case 99: base = 174; break;
                case 100: base = 87; break;
                case 101: base = 145; break;
                case 102: base = 83; break;
                case 103: base = 25; break;
                case 104: base = 241; break;
                case 105: base = 75; break;
                case 106: base = 74; break;
                case 107: base = 245; break;
                case 108: base = 71; break;
                case 109: base = 163; break;
                case 110: base = 232; break;
                case 111: base = 95; break;
                case 112: base = 253; break;
                case 113: base = 129; break;
                case 114: base = 154; break;
                case 115: base = 89; break;
                case 116: base = 13; break;
                case 117: base = 111; break;
                case 118: base = 103; break;
                case 119: base = 219; break;
                case 120: base = 69; break;
                case 121: base = 131; break;
                case 122: base = 36; break;
                case 123: base = 73; break;
                case 124: base = 64; break;
                case 125: base = 173; break;
                case 126: base = 141; break;
                case 127: base = 188; break;
                case 128: base = 61; break;
                case 129: base = 240; break;
                case 130: base = 42; break;
                case 131: base = 134; break;
                case 132: base = 218; break;
                case 133: base = 204; break;
                case 134: base = 94; break;
                case 135: base = 207; break;
                case 136: base = 106; break;
                case 137: base = 123; break;
                case 138: base = 37; break;
                case 139: base = 201; break;
                case 140: base = 59; break;
                case 141: base = 225; break;
                case 142: base = 136; break;
                case 143: base = 7; break;
                case 144: base = 143; break;
                case 145: base = 22; break;
                case 146: base = 112; break;
                case 147: base = 46; break;
                case 148: base = 205; break;
                case 149: base = 9; break;
                case 150: base = 248; break;
                case 151: base = 102; break;
                case 152: base = 90; break;
                case 153: base = 105; break;
                case 154: base = 132; break;
                case 155: base = 24; break;
                case 156: base = 50; break;
                case 157: base = 231; break;
                case 158: base = 183; break;
                case 159: base = 86; break;
                case 160: base = 203; break;
                case 161: base = 40; break;
                case 162: base = 88; break;
                case 163: base = 195; break;
                case 164: base = 164; break;
                case 165: base = 114; break;
                case 166: base = 175; break;
                case 167: base = 2; break;
                case 168: base = 66; break;
                case 169: base = 78; break;
                case 170: base = 166; break;
                case 171: base = 8; break;
                case 172: base = 97; break;
                case 173: base = 16; break;
                case 174: base = 118; break;
                case 175: base = 122; break;
                case 176: base = 155; break;
                case 177: base = 35; break;
                case 178: base = 156; break;
                case 179: base = 41; break;
                case 180: base = 139; break;
                case 181: base = 255; break;
                case 182: base = 32; break;
                case 183: base = 4; break;
                case 184: base = 146; break;
                case 185: base = 57; break;
                case 186: base = 117; break;
                case 187: base = 227; break;
                case 188: base = 158; break;
                case 189: base = 220; break;
                case 190: base = 242; break;
                case 191: base = 187; break;
                case 192: base = 226; break;
                case 193: base = 138; break;
                case 194: base = 70; break;
                case 195: base = 209; break;
                case 196: base = 17; break;
                case 197: base = 101; break;
                case 198: base = 184; break;
                case 199: base = 3; break;
                case 200: base = 221; break;
                case 201: base = 98; break;
                case 202: base = 96; break;
                case 203: base = 81; break;
                case 204: base = 249; break;
                case 205: base = 120; break;
                case 206: base = 60; break;
                case 207: base = 162; break;
                case 208: base = 5; break;
                case 209: base = 176; break;
                case 210: base = 133; break;
                case 211: base = 213; break;
                case 212: base = 137; break;
                case 213: base = 236; break;
                case 214: base = 43; break;
                case 215: base = 208; break;
                case 216: base = 168; break;
                case 217: base = 85; break;
                case 218: base = 194; break;
                case 219: base = 1; break;
                case 220: base = 19; break;
                case 221: base = 167; break;
                case 222: base = 93; break;
                case 223: base = 150; break;
                case 224: base = 228; break;
                case 225: base = 185; break;
                case 226: base = 234; break;
                case 227: base = 72; break;
                case 228: base = 157; break;
                case 229: base = 44; break;
                case 230: base = 49; break;
                case 231: base = 216; break;
                case 232: base = 181; break;
                case 233: base = 250; break;
                case 234: base = 153; break;
                case 235: base = 109; break;
                case 236: base = 54; break;
                case 237: base = 0; break;
                case 238: base = 178; break;
                case 239: base = 29; break;
                case 240: base = 55; break;
                case 241: base = 20; break;
                case 242: base = 224; break;
                case 243: base = 149; break;
                case 244: base = 210; break;
                case 245: base = 244; break;
                case 246: base = 26; break;
                case 247: base = 124; break;
                case 248: base = 182; break;
                case 249: base = 38; break;
                case 250: base = 18; break;
                case 251: base = 215; break;
                case 252: base = 160; break;
                case 253: base = 212; break;
                case 254: base = 77; break;
                default: base = 28; break;
            }
            // The low byte of key minus base, wrapped into 0..255. With key 6555 (0x199b) the low
            // byte is 155, so a base of 100 gives 55. For a negative key such as -32232 the low
            // byte of its two's-complement form is 0x18, which is 24.
            int evenKey = (key & 0xff) - base;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The second byte of key minus base, wrapped the same way. With key 6555 that byte is
            // 25, so a base of 100 gives 25 - 100 + 256 = 181; for -32232 the masked value is
            // 0x8218 and this byte is 130.
            int oddKey = ((key & 0xffff) >>> 8) - base;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate rolling keys
            for (int i = 0; i < chars.length; i++) {
                // Each key is rotated right by 3 within eight bits and mixed with the character
                // just decoded, so a wrong character early on changes every later character in
                // that half of the string.
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Interning makes equal decoded strings share one instance, which the string fields
            // and the cache rely on only for reuse, not for identity checks in the shown code.
            stringCache[slot] = new String(chars).intern();
        }
        return stringCache[slot];
    }

    /**
     * Decodes one entry of sMethods into fMethNames from a packed long. Bits 46 and up give the
     * table index, bits 42 to 47 (masked to six) pick an offset, and the low 42 bits give six
     * 7-bit keys. A cached name is returned without decoding again.
     */
    private static int decodeMemberName(long q){
        // An unsigned shift, so the index is just the top 18 bits; for example (3L << 46) gives
        // index 3, which must be below the 13 slots created by initMemberTables.
        int fIdx = (int) (q >>> 46);
        // A non-null entry means the name was already decoded (or preloaded, as slot 5 is), so the
        // packed long is not used again.
        if( fMethNames[fIdx] != null )
            return fIdx;
        Object packed = sMethods[fIdx];
        int tOff;
        // Six bits select one of 64 offsets; each of the six keys below is reduced by this same
        // offset.
        switch( (int) (q >>> 42 & 63) ){
            case 0: tOff = 10; break;
            case 1: tOff = 42; break;
            case 2: tOff = 47; break;
            case 3: tOff = 55; break;
            case 4: tOff = 30; break;
            case 5: tOff = 26; break;
            case 6: tOff = 12; break;
            case 7: tOff = 15; break;
            case 8: tOff = 28; break;
            case 9: tOff = 19; break;
            case 10: tOff = 61; break;
            case 11: tOff = 9; break;
            case 12: tOff = 39; break;
            case 13: tOff = 14; break;
            case 14: tOff = 37; break;
            case 15: tOff = 1; break;
            case 16: tOff = 43; break;
            case 17: tOff = 8; break;
            case 18: tOff = 35; break;
            case 19: tOff = 32; break;
            case 20: tOff = 7; break;
            case 21: tOff = 16; break;
            case 22: tOff = 13; break;
            case 23: tOff = 31; break;
            case 24: tOff = 34; break;
            case 25: tOff = 21; break;
            case 26: tOff = 0; break;
            case 27: tOff = 24; break;
            case 28: tOff = 41; break;
            case 29: tOff = 57; break;
            case 30: tOff = 53; break;
            case 31: tOff = 40; break;
            case 32: tOff = 5; break;
            case 33: tOff = 62; break;
            case 34: tOff = 33; break;
            case 35: tOff = 36; break;
            case 36: tOff = 51; break;
            case 37: tOff = 54; break;
            case 38: tOff = 44; break;
            case 39: tOff = 25; break;
            case 40: tOff = 45; break;
            case 41: tOff = 29; break;
            case 42: tOff = 58; break;
            case 43: tOff = 17; break;
            case 44: tOff = 63; break;
            case 45: tOff = 27; break;
            case 46: tOff = 52; break;
            case 47: tOff = 38; break;
            case 48: tOff = 11; break;
            case 49: tOff = 18; break;
            case 50: tOff = 50; break;
            case 51: tOff = 56; break;
            case 52: tOff = 20; break;
            case 53: tOff = 4; break;
            case 54: tOff = 2; break;
            case 55: tOff = 3; break;
            case 56: tOff = 49; break;
            case 57: tOff = 23; break;
            case 58: tOff = 46; break;
            case 59: tOff = 6; break;
            case 60: tOff = 48; break;
            case 61: tOff = 59; break;
            case 62: tOff = 22; break;
            default: tOff = 60; break;
        }
        // Six 7-bit keys taken from the low bits of the reference
        int[] keys = new int[6];
        for( int k = 0; k < 6; k++ ){
            // Key k takes the 7-bit group starting at bit 35 - 7k, so k = 0 reads bits 35 to 41
            // and k = 5 reads bits 0 to 6. With a group of 20 and an offset of 30 the key is 20 -
            // 30 + 128 = 118.
            int part = (int) (q >>> 7 * (5 - k) & 127) - tOff;
            if( part < 0 ){
                part += 128;
            }
            keys[k] = part;
        }
        char[] str = ((String) packed).toCharArray();
        for( int sIdx = 0; sIdx < str.length; sIdx++ ){
            int sVar = keys[sIdx % keys.length];
            // A zero key ends the XOR pass for the rest of the string, so characters from that
            // position on stay exactly as packed.
            if( sVar == 0 ){
                break;
            }
            str[sIdx] ^= sVar;
        }
        // Stores the decoded name at the same index as its packed source; resolveClass5,
        // resolveField5 and resolveMethod7 read it from there.
        fMethNames[fIdx] = new String(str);
        return fIdx;
    }

    /**
     * Both tables are replaced, not merged, so calling this again discards every name already
     * decoded and every member already resolved.
     */
    private static void initMemberTables(){
        fMethNames = new String[13];
        Object[] members = new Object[13];
        sMethods = members;
        members[0] = "";
        members[1] = "";
        members[2] = "";
        members[3] = "";
        members[4] = "";
        // Slot 5 holds a Class object rather than a String, which makes the resolvers treat it as
        // already resolved and return it directly.
        members[5] = boolean.class;
        fMethNames[5] = "";
        members[6] = "";
        members[7] = "";
        members[8] = "";
        members[9] = "";
        members[10] = "";
        members[11] = "";
        members[12] = "";
    }

    /**
     * Turns a table slot into a Class, replacing the stored String with the loaded Class so later
     * calls skip Class.forName. Slots that already hold a Class are returned as is.
     */
    private static java.lang.Class resolveClass5( long q ){
        int idx = loadIndex(q);
        Object unz = sMethods[idx];
        java.lang.Class cls;
        try{
            if( unz instanceof String ){
                // The lookup uses the decoded name from fMethNames, not the packed string in
                // sMethods, so the name must have been decoded for this slot first.
                cls = Class.forName( fMethNames[idx] );
                sMethods[idx] = cls;
                return cls;
            }
        } catch( Exception e ){
            // Only the exception text survives; the original exception is not attached as a cause.
            throw new RuntimeException( e.toString() );
        }
        cls = (java.lang.Class) unz;
        return cls;
    }

    /**
     * Exact match on both name and declared type among the class's own fields; inherited fields
     * and fields whose type is a subclass of typ are not matched, and null means no match.
     */
    private static java.lang.reflect.Field findDeclaredField5( java.lang.Class cls,
                                                               java.lang.String sign, java.lang.Class typ ){
        // Search normal hierarchy.
        Field[] allF = cls.getDeclaredFields();
        for( Field descF : allF ){
            if( descF.getName().equals( sign ) && descF.getType() == typ )
                return descF;
        }
        // Return.
        return null;
    }

    /**
     * Checks the class's own fields, then each directly implemented interface in order, returning
     * the first match. Superinterfaces of those interfaces and superclasses are not searched here.
     */
    private static java.lang.reflect.Field findFieldInHierarchy( java.lang.Class cls,
                                                                 java.lang.String sign, java.lang.Class typ ){
        Field currFld = null;
        // Search the class itself.
        if( (currFld = findDeclaredFieldLink(cls,sign,typ)) != null )
            return currFld;
        // Now do interface.
        Class[] intFce = cls.getInterfaces();
        // The check guards the loop; for a class with no interfaces the array is empty and the
        // loop body never runs.
        if( intFce != null ){
            int y = 0;
            while( y < intFce.length ){
                if( (currFld = findDeclaredFieldLink2(intFce[y],sign,typ)) != null )
                    return currFld;
                y++;
            }
        }
        // Return.
        return null;
    }

    /**
     * Resolves a slot whose decoded text names an owner class id, a field name and a type id, then
     * searches the owner, its direct interfaces and each superclass in turn. The first match
     * replaces the slot entry, so later calls return the cached Field.
     */
    private static java.lang.reflect.Field resolveField5( long q ){
        int idx = loadIndex2(q);
        Object y = sMethods[idx];
        // See if first.
        if( y instanceof String ){
            // Perform basic decode.
            String scan = fMethNames[idx];
            // Owner class, field name and field type are separated by '\b'.
            int start = scan.indexOf((char)1<<3);
            // Class ids are written in base 36 (Character.MAX_RADIX), so "z" parses as 35 and "10"
            // as 36 before loadClass maps them to a Class.
            Class cls = loadClass(Long.parseLong(scan.substring(0, start), Character.MAX_RADIX));
            start++;
            int stop = scan.indexOf((char)1<<3, start);
            String name = scan.substring(start, stop);
            stop++;
            Class type = loadClass2(Long.parseLong(scan.substring(stop), Character.MAX_RADIX));
            Class curr = cls;
            // Search up hierarchy in loop.
            while( true ){
                // Each level is searched through the call-site link first and then through its
                // direct interfaces; the first non-null result is cached in sMethods.
                Field fi = findFieldLink3(curr, name, type);
                if( fi != null ){
                    sMethods[idx] = fi;
                    return fi;
                }
                Class[] intFce = curr.getInterfaces();
                if( intFce != null ){
                    for( int i = 0; i < intFce.length; i++ ){
                        Field ifi = findFieldLink4(intFce[i], name, type);
                        if( ifi != null ){
                            sMethods[idx] = ifi;
                            return ifi;
                        }
                    }
                }
                if( curr.getName().equals("") ){
                    StringBuffer msg = new StringBuffer();
                    msg.append("").append(cls.getName()).append(' ').append(type.getName())
                            .append(' ').append(name);
                    throw new RuntimeException(msg.toString());
                }
                // Walks to the superclass; when getSuperclass returns null, the class from
                // loadClass3 takes its place so the loop has a class to search next.
                curr = curr.getSuperclass();
                if( curr == null )
                    curr = loadClass3(81364892326522L);
            }
        }
        // Return direct field.
        return (java.lang.reflect.Field) y;
    }

    /**
     * Builds a fresh empty argument array for reflective calls that take no parameters.
     */
    private static java.lang.Object[] noArgs(){
        return new Object[0];
    }

    /**
     * Wraps one value in a new one-element array, the shape Method.invoke expects for a
     * one-parameter call.
     */
    private static java.lang.Object[] argsOf( java.lang.Object obj ){
        Object[] objs = new Object[ 1 ];
        objs[0] = obj;
        return objs;
    }

    /**
     * Finds a declared method by name and exact return type whose first pCount parameter types are
     * identical to pSign. The length check ensures no longer or shorter parameter list can match.
     */
    private static java.lang.reflect.Method findDeclaredMethod8( java.lang.Class cls, java.lang.String sign,
                                                                 java.lang.Class retTyp, int pCount, java.lang.Class[] pSign ){
        // Search normal hierarchy.
        Method[] allM = cls.getDeclaredMethods();
        for( Method descM : allM ){
            // Compare elements.
            if( descM.getName().equals( sign ) &&
                    descM.getReturnType() == retTyp ){
                Class[] cmpSrc = descM.getParameterTypes();
                // pSign must hold at least pCount entries, or the comparison below indexes past
                // its end.
                if( cmpSrc.length == pCount ){
                    // Traverse types.
                    int x = 0;
                    while( x < pCount && cmpSrc[x] == pSign[x] ) x++;
                    // See if all equal.
                    if( x == pCount )
                        return descM;
                }
            }
        }
        // Return.
        return null;
    }

    /**
     * Same two-stage search as the field version: the class's own methods first, then each direct
     * interface, and null when none matches.
     */
    private static java.lang.reflect.Method findMethodInHierarchy( java.lang.Class cls, java.lang.String sign,
                                                                   java.lang.Class retTyp, int pCount, java.lang.Class[] pSign ){
        Method currMeth = null;
        // Search the class itself.
        if( (currMeth = findMethodLink(cls,sign,retTyp,pCount,pSign)) != null )
            return currMeth;
        // Now do interface.
        Class[] intFce = cls.getInterfaces();
        if( intFce != null ){
            int y = 0;
            while( y < intFce.length ){
                if( (currMeth = findMethodLink2(intFce[y],sign,retTyp,pCount,pSign)) != null )
                    return currMeth;
                y++;
            }
        }
        // Return.
        return null;
    }

    /**
     * Resolves a method slot whose decoded text holds an owner id, a name and a list of type ids,
     * the last being the return type. It searches the superclass chain first, then interfaces
     * along that chain, caching the first match and throwing a RuntimeException with a readable
     * signature otherwise.
     */
    private static java.lang.reflect.Method resolveMethod7( long q ){
        int idx = loadIndex3(q);
        Object y = sMethods[idx];
        // See if first.
        if( y instanceof String ){
            // Perform basic decode.
            String scan = fMethNames[idx];
            // Owner class, method name and the type entries are separated by '\b'.
            int start = scan.indexOf( (char)1<<3 );
            Class cls = loadClass4(Long.parseLong(scan.substring(0, start), Character.MAX_RADIX));
            start++;
            int stop = scan.indexOf( (char)1<<3, start );
            String name = scan.substring(start, stop);
            // Count the type entries.
            int pCount = -1;
            int pos = stop;
            // Counts separators after the name. For owner, name, one parameter id and a return id,
            // each followed by a separator, the loop exits with pCount 2, giving paramCount 1 and
            // one pSign slot.
            do{
                pCount++;
                pos++;
            } while( (pos = scan.indexOf((char)1<<3, pos)) > -1 );
            int paramCount;
            // Every type entry, including the last, must end with a separator, since
            // substring(entryStart, -1) would throw for an unterminated one.
            Class[] pSign = new Class[paramCount = pCount-1];
            // The last entry is the return type.
            Class retTyp = null;
            int entryStart = stop+1;
            // retTyp is overwritten on every pass, so after the loop it holds the final entry,
            // while only the first paramCount entries are copied into pSign.
            for( int entry = 0; entry < pCount; entry++ ){
                int entryEnd = scan.indexOf( (char)1<<3, entryStart );
                retTyp = loadClass5( Long.parseLong(scan.substring(entryStart, entryEnd), Character.MAX_RADIX) );
                if( entry < paramCount )
                    pSign[entry] = retTyp;
                entryStart = entryEnd+1;
            }
            // Search up the superclasses.
            Class curr = cls;
            // Superclasses are searched before any interface, so a class method wins over an
            // interface method with the same signature.
            while( true ){
                Method fi = findMethodLink3(curr, name, retTyp, paramCount, pSign);
                if( fi != null ){
                    sMethods[idx] = fi;
                    return fi;
                }
                if( curr.getName().equals("") )
                    break;
                Class searched = curr;
                // When the chain runs out, the class from loadClass6 is searched next, unless it
                // is the class just searched, which ends this phase.
                if( (curr = curr.getSuperclass()) == null ){
                    curr = loadClass6(81364892326522L);
                    if( curr == searched )
                        break;
                }
            }
            // Search the interfaces along the hierarchy.
            Class iface = cls;
            // The interface pass restarts at the owner class and checks the direct interfaces of
            // each class up the chain.
            while( true ){
                Class[] intFce;
                if( (intFce = iface.getInterfaces()) != null ){
                    for( int i = 0; i < intFce.length; i++ ){
                        Method fi = findMethodLink4(intFce[i], name, retTyp, paramCount, pSign);
                        if( fi != null ){
                            sMethods[idx] = fi;
                            return fi;
                        }
                    }
                }
                if( iface.getName().equals("") )
                    break;
                // As in the first pass, a null superclass is replaced by the class from
                // loadClass7.
                if( (iface = iface.getSuperclass()) == null )
                    iface = loadClass7(81364892326522L);
            }
            // The message lists owner, return type, name and parameter type names so a failed link
            // can be matched to its intended signature.
            StringBuffer msg = new StringBuffer();
            msg.append("").append(cls.getName()).append(' ').append(retTyp.getName()).append(' ')
                    .append(name).append('(');
            int k = 0;
            while( k < paramCount ){
                msg.append(pSign[k].getName());
                if( ++k < paramCount )
                    msg.append("");
            }
            msg.append(')');
            throw new RuntimeException(msg.toString());
        }
        // Return direct method.
        return (java.lang.reflect.Method) y;
    }

    /**
     * Bootstrap for the call-site cells: it decodes encMem into four separated fields and looks up
     * a method handle by invoke kind, owner class, name and descriptor. That handle is adapted to
     * the call site's type and passed through an object built from two reflectively loaded
     * classes. The handle finally obtained from that object becomes a ConstantCallSite.
     */
    private static Object bootstrap( java.lang.invoke.MethodHandles.Lookup frame, java.lang.String meth,
                              java.lang.invoke.MethodType mType, java.lang.String encMem ){
        try{
            // Decode everything.
            String[] data = unmask(encMem, 1296508483).split(unmask("", -1633083619));
            // Field order is fixed: invoke kind, owner class name, member name and method
            // descriptor; fewer than four fields would throw and surface as BootstrapMethodError.
            int accInt = Integer.valueOf(data[1 - 1]);
            String sCls = data[2 - 1];
            String sMeth = data[3 - 1];
            String rMt = data[4 - 1];
            Object temp;
            try{
                ClassLoader clI = FastPlaceCheck.class.getClassLoader();
                Class cls = Class.forName(sCls);
                MethodType typ = MethodType.fromMethodDescriptorString(rMt, clI);
                MethodHandle me;

                // Switch on the invoke opcode.
                switch( accInt ){
                    // JVM opcodes 182 (invokevirtual) and 185 (invokeinterface) both resolve with
                    // findVirtual, 184 (invokestatic) with findStatic, and any other value fails
                    // the bootstrap.
                    case 182:
                    case 185:
                        me = frame.findVirtual(cls, sMeth, typ);
                        break;
                    case 184:
                        me = frame.findStatic(cls, sMeth, typ);
                        break;
                    default:
                        throw new BootstrapMethodError();

                }

                // asType adapts the found handle to the call-site type, so the target's type
                // equals mType, as CallSiteLink.site checks afterwards.
                me = me.asType( mType );

                Class consCl = Class.forName(unmask("", -37581589));
                Class argCl = Class.forName(unmask("", -1188742041));

                // The object is created with a one-argument constructor taking the handle, then a
                // method of the same class is called with the handle again; both classes are found
                // by decoded names.
                temp = consCl.getConstructor(argCl).newInstance( me );
                consCl.getMethod(unmask("", -1884458550), argCl).invoke( temp , me );

            } catch( Throwable ex ){
                // Any failure in lookup or construction becomes a BootstrapMethodError without the
                // original cause.
                throw new BootstrapMethodError();
            }

            java.lang.reflect.Method mT;
            // The final handle comes from a public no-argument method on the constructed object,
            // and it is fixed in a ConstantCallSite so the target cannot change later.
            mT = temp.getClass().getMethod(unmask("", -915719790));
            return new java.lang.invoke.ConstantCallSite( (MethodHandle) mT.invoke( temp ) );

        } catch( Throwable ex ){
            throw new BootstrapMethodError();
        }
    }

    // The caller's method name is part of the key.
    private static String unmask( String mem, int ind ){
        // Parses the hex input into bytes and XORs each with a mix of a position byte, a
        // round-dependent value g and the running key ind. The result is built with the platform
        // default charset.
        byte[] memb = DatatypeConverter.parseHexBinary(mem);
        // Element 1 of the stack trace is the direct caller, so the same input gives different
        // output when called from differently named methods.
        int obHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for( int x = 0; x < memb.length; x++ ){
            byte bVa;
            // The position byte repeats every 21 bytes; the default branch cannot be reached
            // because x % 21 for a non-negative x always lands on 0 to 20.
            switch( x % 21 ){
                case 0: bVa = -48; break;
                case 1: bVa = -67; break;
                case 2: bVa = 26; break;
                case 3: bVa = 24; break;
                case 4: bVa = -6; break;
                case 5: bVa = 6; break;
                case 6: bVa = 57; break;
                case 7: bVa = 65; break;
                case 8: bVa = 16; break;
                case 9: bVa = -39; break;
                case 10: bVa = -63; break;
                case 11: bVa = 34; break;
                case 12: bVa = -97; break;
                case 13: bVa = -101; break;
                case 14: bVa = 2; break;
                case 15: bVa = 41; break;
                case 16: bVa = -45; break;
                case 17: bVa = -74; break;
                case 18: bVa = -121; break;
                case 19: bVa = 116; break;
                case 20: bVa = 60; break;
                default:
                    throw new BootstrapMethodError();
            }
            int g = 21;
            // The round count is ind % 3, and ind is changed inside the loop and kept for the next
            // byte, so the count can differ from byte to byte. A negative ind gives a count of 0,
            // -1 or -2, and no rounds run.
            for( int round = 0; round < ind % 3; round++ ){
                ind ^= obHash;
                // The shift by -round is taken mod 32, making this a 32-bit rotate right by round.
                // Round 0 leaves g at 21, XORs bVa with 20 and ends with g = 22; round 1 rotates
                // 22 to 11, XORs with 10 and ends with g = 12.
                g = g >>> round | g << -round;
                bVa ^= g - 1;
                g++;
            }
            // Only the low eight bits of bVa ^ (g ^ ind) affect the byte, so the high bits of ind
            // and g are dropped here.
            memb[x] ^= (byte)(bVa ^ (g ^ ind));
        }
        return new String( memb );
    }

    /**
     * Decoded member text, parallel to sMethods by index; a slot is null until decodeMemberName
     * fills it.
     */
    private static String[] fMethNames;

    /**
     * Throws any Throwable unchecked: T is inferred as RuntimeException at the call site, so
     * checked exceptions pass without a throws clause. It never returns, and the RuntimeException
     * return type only lets callers write throw rethrow(ex).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow( Throwable ex ) throws T {
        throw( T ) ex;
    }
    /**
     * Per-slot member cache: a String entry is unresolved, and a Class, Field or Method entry
     * replaces it after the first successful lookup.
     */
    private static Object[] sMethods;
    static {
        // Runs call site 0 before the string tables are built, so any failure there aborts class
        // initialization before packedStrings is set.
        initLinks();
        // Unpack the string table used by lookupString.
        String[] decoded = new String[5];
        // Counts decoded entries; decoded holds five, so the two blocks together must yield no
        // more than five chunks.
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // Length of the first chunk; every later chunk length is read from the character that
        // follows the previous chunk.
        char chunkLength = '\u0013';
        int pos = -1;
        int key = 195;
        boolean secondBlock = false;
        // Both blocks are walked by this loop: each pass decodes one chunk, then either reads the
        // next length or switches to the second block, or stops after the second.
        while (true) {
            pos++;
            // pos starts at -1 and is incremented before use, so the first chunk begins at 0 and
            // each later one begins just past its length character.
            String chunk = packed.substring(pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 70; break;
                    case 1: mask = 12; break;
                    case 2: mask = 220; break;
                    case 3: mask = 74; break;
                    case 4: mask = 97; break;
                    case 5: mask = 233; break;
                    default: mask = 10; break;
                }
                // Every character is XORed with key ^ mask, where the mask cycles every seven
                // positions; with key 195 and mask 70 the first character is XORed with 133.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // After a chunk, pos points at the next length character; the loop's pos++ then skips
            // that character before the next substring.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // The second time the first block's data runs out, decoding stops.
            if (secondBlock) {
                break;
            }
            // The second block restarts at position -1 with its own first length and key, and
            // later chunks from it keep filling decoded after the first block's entries.
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '6';
            pos = -1;
            key = 38;
            secondBlock = true;
        }
        // Both arrays get their final values only after all chunks decode, so a failure above
        // leaves the class uninitialized rather than half filled.
        packedStrings = decoded;
        stringCache = new String[5];
    }

    /**
     * One resolved call site or its linkage failure, stored in a fixed cell of a shared 61-slot
     * array. Each call-site wrapper owns one cell index, so a target is bound once and reused by
     * every later call.
     */
    private static final class CallSiteLink {
        // Storage.
        final static java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLink> cells = new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLink>(61);
        /**
         * The bound object, a MethodHandle or CallSite depending on the cell, or null when linking
         * failed.
         */
        final Object value;
        /**
         * The cached failure; once set, every later get on this link throws the same error instead
         * of retrying the bootstrap.
         */
        final LinkageError error;
        CallSiteLink( Object value, LinkageError error ) {
            this.value = value;
            this.error = error;
        }
        // Load.
        static CallSiteLink keep( int cell, Object value, LinkageError error ) {
            // Only the first writer for a cell wins; a losing thread gets the stored link back, so
            // all callers share one target or one error.
            cells.compareAndSet( cell, null, new CallSiteLink(value, error) );
            return cells.get( cell );
        }
        Object get() {
            // Rethrows the stored LinkageError rather than a new one, so repeated calls report the
            // same instance.
            if( error != null ) throw error;
            return value;
        }
        // Call site builders.
        static Object site( java.lang.invoke.MethodHandle bootstrap, java.lang.Object... args ){
            // Calls the bootstrap with lookup, name, type and extra data, and demands a CallSite
            // whose target type equals args[2], the type the wrapper will call with.
            try {
                Object response = bootstrap.invokeWithArguments( args );
                if( !( response instanceof java.lang.invoke.CallSite) ) throw new ClassCastException();
                // Checking the type here means a mismatched target fails at link time with
                // WrongMethodTypeException, which is wrapped as BootstrapMethodError, instead of
                // at the first invokeExact.
                if( !((java.lang.invoke.CallSite) response).getTarget().type().equals(args[2]) ) throw new java.lang.invoke.WrongMethodTypeException();
                return response;
            } catch (Error thrown) {
                // Throw directly
                throw thrown;
            } catch( Throwable thrown ) {
                // Throw bootstrap error
                throw new BootstrapMethodError(thrown);
            }
        }
        /**
         * Variant for constant bootstraps: the handle must take at least two parameters with a
         * Lookup first, and the result is passed through an identity handle of the class in
         * args[2], which fails if it is not of that type.
         */
        static Object constant( java.lang.invoke.MethodHandle bootstrap, java.lang.Object... args ){
            try {
                if( bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch ( Error thrown ) {
                // Throw directly
                throw thrown;
            } catch( Throwable thrown ) {
                // Throw bootstrap error
                throw new BootstrapMethodError(thrown);
            }
        }
        // Exception retrieval.
        static LinkageError failure( java.lang.ReflectiveOperationException ex ){
            // A LinkageError cause is reused directly; otherwise a matching error is made,
            // IncompatibleClassChangeError by default and the access, method or field variant for
            // those exception types.
            LinkageError th = (ex.getCause() instanceof LinkageError) ? (LinkageError)ex.getCause() : null;
            if(th == null){
                // We'll write our own.
                th = new IncompatibleClassChangeError(ex.getMessage());
                if(ex instanceof java.lang.IllegalAccessException)
                    th = new IllegalAccessError(ex.getMessage());
                if(ex instanceof java.lang.NoSuchMethodException)
                    th = new NoSuchMethodError(ex.getMessage());
                if(ex instanceof java.lang.NoSuchFieldException)
                    th = new NoSuchFieldError(ex.getMessage());
                // The cause points at the underlying failure when there is one, else at the
                // reflective exception itself, so the stack trace is not lost.
                th.initCause(ex.getCause() == null ? ex : ex.getCause());
            }
            return th;
        }
        // Throwing.
        static< T extends Throwable > RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as the outer rethrow, used by the wrappers so any Throwable
            // from invokeExact escapes without wrapping.
            throw (T) thrown;
        }
    }
    /**
     * Cell 1 holds the bootstrap handle itself, looked up once as a static method of this class
     * with the type from bootstrapType; a lookup failure is turned into a LinkageError and cached.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle(){
        CallSiteLink link = CallSiteLink.cells.get( 1 );
        // Retrieve bootstrap.
        if( link == null ) {
            try {
                // findStatic requires the method's type to match bootstrapType exactly: Lookup,
                // String, MethodType and String in, Object out, which matches the bootstrap method
                // above.
                link = CallSiteLink.keep( 1, java.lang.invoke.MethodHandles.lookup().findStatic(FastPlaceCheck.class, "", bootstrapType()), null );
            } catch( java.lang.ReflectiveOperationException ex ){
                link = CallSiteLink.keep( 1, null, CallSiteLink.failure(ex) );
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 1, null, ex );
            }
        }
        // A cached failure from the lookup is thrown here on every call, so every wrapper fails
        // the same way once cell 1 holds an error.
        return ( java.lang.invoke.MethodHandle ) link.get();
    }
    /**
     * Parameter order matters to site(), which passes lookup, name, call-site type and data in
     * this order and reads the call-site type at index 2.
     */
    private static java.lang.invoke.MethodType bootstrapType(){
        return java.lang.invoke.MethodType.methodType( java.lang.Object.class, java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class, java.lang.String.class );
    }
    /**
     * Type of cell 0's target: no arguments and no result.
     */
    private static java.lang.invoke.MethodType voidNoArgsType(){
        return java.lang.invoke.MethodType.methodType( void.class );
    }

    /**
     * Binds cell 0 through the bootstrap and invokes its target once; the static initializer calls
     * this first, so any failure here stops class initialization.
     */
    private static void initLinks(){
        CallSiteLink link;
        link = CallSiteLink.cells.get(0);
        // Load callsite.
        if( link == null ) {
            try {
                // The call-site type passed as args[2] is voidNoArgsType, so site() accepts only a
                // target of type ()void.
                link = CallSiteLink.keep( 0, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", voidNoArgsType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 0, null, ex );
            }
        }
        try {
            ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact();
        }
        catch( Throwable th ) {
            // Failures from the target leave through pass unwrapped, and in a static initializer
            // the JVM reports them as an initialization error.
            throw CallSiteLink.pass( th );
        }
    }

    // Call sites.

    private static java.lang.invoke.MethodType objectToArrayType(){
        // Type shared by the one-argument array builders: any object in, Object[] out.
        return java.lang.invoke.MethodType.methodType( java.lang.Object[].class, java.lang.Object.class );
    }


    /**
     * Cell 2; builds the argument array for the constructor's first configuration-key call. The
     * cast to Object[] and the Object parameter make the exact-invoke type (Object)Object[], which
     * must equal the target type site() accepted.
     */
    private static java.lang.Object[] toArgs( Object arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 2 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 2, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", objectToArrayType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 2, null, ex );
            }
        }
        try {
            return ( java.lang.Object[] ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }

    private static java.lang.invoke.MethodType intPairToStringType(){
        return java.lang.invoke.MethodType.methodType( java.lang.String.class, int.class, int.class );
    }


    /**
     * Cell 3; produces the text that toArgs wraps for the first configuration key. The two int
     * arguments are passed unchanged, so the exact type is (int,int)String.
     */
    private static java.lang.String decodeText( int idx, int offs ) {
        CallSiteLink link = CallSiteLink.cells.get( 3 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 3, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", intPairToStringType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 3, null, ex );
            }
        }
        try {
            return ( java.lang.String ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( idx, offs );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }

    private static java.lang.invoke.MethodType longToMethodType(){
        return java.lang.invoke.MethodType.methodType( java.lang.reflect.Method.class, long.class );
    }


    /**
     * Cell 4; returns the Method invoked statically to turn the first decoded text into a
     * configuration key. The long argument and the Method cast give the exact type (long)Method.
     */
    private static java.lang.reflect.Method loadMethod( long idx ) {
        CallSiteLink link = CallSiteLink.cells.get( 4 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 4, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", longToMethodType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 4, null, ex );
            }
        }
        try {
            return ( java.lang.reflect.Method ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( idx );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 5; the array builder for the second configuration key, which sets checkInk. It is bound
     * separately from toArgs even though both share one type.
     */
    private static java.lang.Object[] toArgs4( Object arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 5 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 5, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", objectToArrayType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 5, null, ex );
            }
        }
        try {
            return ( java.lang.Object[] ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 6; decodes the text behind the second configuration key. It has the same
     * (int,int)String shape as cell 3 but its own bootstrap data.
     */
    private static java.lang.String decodeText2( int idx, int offs ) {
        CallSiteLink link = CallSiteLink.cells.get( 6 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 6, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", intPairToStringType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 6, null, ex );
            }
        }
        try {
            return ( java.lang.String ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( idx, offs );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 7; Method lookup for the second key. It receives the same constant as loadMethod but
     * resolves through its own cell.
     */
    private static java.lang.reflect.Method loadMethod2( long idx ) {
        CallSiteLink link = CallSiteLink.cells.get( 7 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 7, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", longToMethodType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 7, null, ex );
            }
        }
        try {
            return ( java.lang.reflect.Method ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( idx );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 8; the array builder for the third key, which sets maxPlacements.
     */
    private static java.lang.Object[] toArgs3( Object arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 8 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 8, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", objectToArrayType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 8, null, ex );
            }
        }
        try {
            return ( java.lang.Object[] ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 9; decoded text for the third configuration key.
     */
    private static java.lang.String decodeText3( int idx, int offs ) {
        CallSiteLink link = CallSiteLink.cells.get( 9 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 9, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", intPairToStringType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 9, null, ex );
            }
        }
        try {
            return ( java.lang.String ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( idx, offs );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 10; Method lookup for the third key, again with the shared constant and a separate
     * cell.
     */
    private static java.lang.reflect.Method loadMethod3( long idx ) {
        CallSiteLink link = CallSiteLink.cells.get( 10 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 10, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", longToMethodType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 10, null, ex );
            }
        }
        try {
            return ( java.lang.reflect.Method ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( idx );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }

    /**
     * Type shared by every asRuntime wrapper: one Object in, RuntimeException out, so the handler
     * can throw whatever comes back.
     */
    private static java.lang.invoke.MethodType objectToRuntimeType(){
        return java.lang.invoke.MethodType.methodType( java.lang.RuntimeException.class, java.lang.Object.class );
    }


    /**
     * Cell 11; used when getPlayer fails inside playerReady. Its result is immediately thrown and
     * caught again as the inner failure.
     */
    private static java.lang.RuntimeException asRuntime( Object arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 11 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 11, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", objectToRuntimeType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 11, null, ex );
            }
        }
        try {
            return ( java.lang.RuntimeException ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 12; second stage of the playerReady failure path, turning the inner failure into the
     * outer one.
     */
    private static java.lang.RuntimeException asRuntime2( Object arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 12 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 12, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", objectToRuntimeType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 12, null, ex );
            }
        }
        try {
            return ( java.lang.RuntimeException ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 13; last stage of playerReady, and its result is what the handler actually throws.
     */
    private static java.lang.RuntimeException asRuntime3( Object arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 13 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 13, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", objectToRuntimeType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 13, null, ex );
            }
        }
        try {
            return ( java.lang.RuntimeException ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }

    /**
     * Type shared by the Field loaders: a long key in, a reflective Field out.
     */
    private static java.lang.invoke.MethodType longToFieldType(){
        return java.lang.invoke.MethodType.methodType( java.lang.reflect.Field.class, long.class );
    }


    /**
     * Cell 14; supplies the instance field read from plugin before the boolean check. The Field
     * must be accessible for Field.get to succeed.
     */
    private static java.lang.reflect.Field loadField( long idx ) {
        CallSiteLink link = CallSiteLink.cells.get( 14 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 14, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", longToFieldType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 14, null, ex );
            }
        }
        try {
            return ( java.lang.reflect.Field ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( idx );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 15; wraps the event's player as the single argument of the boolean check.
     */
    private static java.lang.Object[] toArgs6( Object arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 15 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 15, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", objectToArrayType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 15, null, ex );
            }
        }
        try {
            return ( java.lang.Object[] ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 16; Method invoked on the field value with the player; its boxed Boolean decides
     * whether handling ends early.
     */
    private static java.lang.reflect.Method loadMethod4( long idx ) {
        CallSiteLink link = CallSiteLink.cells.get( 16 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 16, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", longToMethodType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 16, null, ex );
            }
        }
        try {
            return ( java.lang.reflect.Method ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( idx );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 17; converts a runtime failure inside checkReady before it becomes the failure value.
     */
    private static java.lang.RuntimeException asRuntime4( Object arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 17 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 17, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", objectToRuntimeType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 17, null, ex );
            }
        }
        try {
            return ( java.lang.RuntimeException ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 18; the final conversion for checkReady, whose result is thrown.
     */
    private static java.lang.RuntimeException asRuntime5( Object arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 18 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 18, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", objectToRuntimeType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 18, null, ex );
            }
        }
        try {
            return ( java.lang.RuntimeException ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 19; converts a failure from the bone-meal return test in entryReady and throws it
     * directly.
     */
    private static java.lang.RuntimeException asRuntime6( Object arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 19 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 19, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", objectToRuntimeType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 19, null, ex );
            }
        }
        try {
            return ( java.lang.RuntimeException ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 20; converts a failure while reading the map or the player's UUID in entryReady.
     */
    private static java.lang.RuntimeException asRuntime7( Object arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 20 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 20, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", objectToRuntimeType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 20, null, ex );
            }
        }
        try {
            return ( java.lang.RuntimeException ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 21; first conversion for failures in the elapsed-time comparison.
     */
    private static java.lang.RuntimeException asRuntime8( Object arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 21 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 21, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", objectToRuntimeType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 21, null, ex );
            }
        }
        try {
            return ( java.lang.RuntimeException ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 22; passes the inner failure of the comparison block on to the outer stage.
     */
    private static java.lang.RuntimeException asRuntime9( Object arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 22 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 22, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", objectToRuntimeType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 22, null, ex );
            }
        }
        try {
            return ( java.lang.RuntimeException ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 23; final conversion for the comparison block, whose result is thrown.
     */
    private static java.lang.RuntimeException asRuntime10( Object arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 23 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 23, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", objectToRuntimeType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 23, null, ex );
            }
        }
        try {
            return ( java.lang.RuntimeException ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 24; supplies the static field whose value is cast to HackType for flagCheck. A null
     * receiver in Field.get works only for a static field.
     */
    private static java.lang.reflect.Field loadField2( long idx ) {
        CallSiteLink link = CallSiteLink.cells.get( 24 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 24, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", longToFieldType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 24, null, ex );
            }
        }
        try {
            return ( java.lang.reflect.Field ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( idx );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }

    /**
     * Type for a builder that takes nothing and returns Object[].
     */
    private static java.lang.invoke.MethodType noArgsToArrayType(){
        return java.lang.invoke.MethodType.methodType( java.lang.Object[].class );
    }


    /**
     * Cell 25; the argument array for the no-parameter call on the player that yields the start of
     * the message.
     */
    private static java.lang.Object[] toArgs7() {
        CallSiteLink link = CallSiteLink.cells.get( 25 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 25, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", noArgsToArrayType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 25, null, ex );
            }
        }
        try {
            return ( java.lang.Object[] ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact();
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 26; Method called on the player with the cell-25 array; its String result starts the
     * message.
     */
    private static java.lang.reflect.Method loadMethod5( long idx ) {
        CallSiteLink link = CallSiteLink.cells.get( 26 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 26, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", longToMethodType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 26, null, ex );
            }
        }
        try {
            return ( java.lang.reflect.Method ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( idx );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 27; wraps the decoded text for the first static call that produces the message's first
     * part.
     */
    private static java.lang.Object[] toArgs8( Object arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 27 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 27, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", objectToArrayType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 27, null, ex );
            }
        }
        try {
            return ( java.lang.Object[] ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 28; decoded text for the message's first part.
     */
    private static java.lang.String decodeText4( int idx, int offs ) {
        CallSiteLink link = CallSiteLink.cells.get( 28 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 28, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", intPairToStringType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 28, null, ex );
            }
        }
        try {
            return ( java.lang.String ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( idx, offs );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 29; Method that turns the cell-28 text into the first part placed before the elapsed
     * time.
     */
    private static java.lang.reflect.Method loadMethod6( long idx ) {
        CallSiteLink link = CallSiteLink.cells.get( 29 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 29, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", longToMethodType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 29, null, ex );
            }
        }
        try {
            return ( java.lang.reflect.Method ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( idx );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 30; wraps the decoded text for the second message part.
     */
    private static java.lang.Object[] toArgs9( Object arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 30 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 30, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", objectToArrayType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 30, null, ex );
            }
        }
        try {
            return ( java.lang.Object[] ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 31; decoded text for the part appended after the elapsed milliseconds.
     */
    private static java.lang.String decodeText5( int idx, int offs ) {
        CallSiteLink link = CallSiteLink.cells.get( 31 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 31, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", intPairToStringType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 31, null, ex );
            }
        }
        try {
            return ( java.lang.String ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( idx, offs );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 32; Method that turns the cell-31 text into the closing part of the message.
     */
    private static java.lang.reflect.Method loadMethod7( long idx ) {
        CallSiteLink link = CallSiteLink.cells.get( 32 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 32, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", longToMethodType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 32, null, ex );
            }
        }
        try {
            return ( java.lang.reflect.Method ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( idx );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }

    /**
     * Exact type for flagCheck: two objects, an int amount, two more objects, returning boolean.
     * The handler passes this instance, a UUID, 2, a HackType and the message.
     */
    private static java.lang.invoke.MethodType boolFiveType(){
        return java.lang.invoke.MethodType.methodType( boolean.class, java.lang.Object.class, java.lang.Object.class, int.class, java.lang.Object.class, java.lang.Object.class );
    }


    /**
     * Cell 33; the handler turns its boolean into value 1 or 0, and only 1 lets the checkInk and
     * count steps run.
     */
    private static boolean flagCheck( Object arg, Object arg1, int arg2, Object arg3, Object arg4 ) {
        CallSiteLink link = CallSiteLink.cells.get( 33 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 33, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", boolFiveType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 33, null, ex );
            }
        }
        try {
            return ( boolean ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg, arg1, arg2, arg3, arg4 );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 34; first conversion for a failure in case 1 of the step machine.
     */
    private static java.lang.RuntimeException asRuntime11( Object arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 34 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 34, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", objectToRuntimeType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 34, null, ex );
            }
        }
        try {
            return ( java.lang.RuntimeException ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 35; final conversion for case 1, whose result is thrown.
     */
    private static java.lang.RuntimeException asRuntime12( Object arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 35 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 35, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", objectToRuntimeType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 35, null, ex );
            }
        }
        try {
            return ( java.lang.RuntimeException ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }

    /**
     * Exact type for recordPlace: two objects and an int, with no result.
     */
    private static java.lang.invoke.MethodType voidThreeType(){
        return java.lang.invoke.MethodType.methodType( void.class, java.lang.Object.class, java.lang.Object.class, int.class );
    }


    /**
     * Cell 36; called on the slow-placement path with this instance, the UUID and an amount of 1,
     * just before the time is stored.
     */
    private static void recordPlace( Object arg, Object arg1, int arg2 ) {
        CallSiteLink link = CallSiteLink.cells.get( 36 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 36, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", voidThreeType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 36, null, ex );
            }
        }
        try {
            ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg, arg1, arg2 );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 37; first conversion for a failure in the count block.
     */
    private static java.lang.RuntimeException asRuntime13( Object arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 37 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 37, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", objectToRuntimeType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 37, null, ex );
            }
        }
        try {
            return ( java.lang.RuntimeException ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }

    /**
     * Exact type for placementCount: two objects in, an int out.
     */
    private static java.lang.invoke.MethodType objectPairToIntType(){
        return java.lang.invoke.MethodType.methodType( int.class, java.lang.Object.class, java.lang.Object.class );
    }


    /**
     * Cell 38; returns the number compared with maxPlacements, where only a value above the limit
     * cancels the event.
     */
    private static int placementCount( Object arg, Object arg1 ) {
        CallSiteLink link = CallSiteLink.cells.get( 38 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 38, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", objectPairToIntType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 38, null, ex );
            }
        }
        try {
            return ( int ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg, arg1 );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 39; passes the count block's inner failure on to its outer stage.
     */
    private static java.lang.RuntimeException asRuntime14( Object arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 39 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 39, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", objectToRuntimeType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 39, null, ex );
            }
        }
        try {
            return ( java.lang.RuntimeException ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 40; final conversion for the count block, whose result is thrown.
     */
    private static java.lang.RuntimeException asRuntime15( Object arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 40 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 40, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", objectToRuntimeType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 40, null, ex );
            }
        }
        try {
            return ( java.lang.RuntimeException ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 41; first conversion for a failure around setCancelled.
     */
    private static java.lang.RuntimeException asRuntime16( Object arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 41 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 41, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", objectToRuntimeType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 41, null, ex );
            }
        }
        try {
            return ( java.lang.RuntimeException ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 42; the last conversion inside the step loop; whatever reaches stepFailure is thrown
     * through it.
     */
    private static java.lang.RuntimeException asRuntime17( Object arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 42 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 42, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", objectToRuntimeType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 42, null, ex );
            }
        }
        try {
            return ( java.lang.RuntimeException ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }

    /**
     * Type shared by the index loaders: a long key in, an int slot out.
     */
    private static java.lang.invoke.MethodType longToIntType(){
        return java.lang.invoke.MethodType.methodType( int.class, long.class );
    }


    /**
     * Cell 43; gives resolveClass5 its slot. The result must lie within the 13 entries created by
     * initMemberTables.
     */
    private static int loadIndex( long arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 43 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 43, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", longToIntType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 43, null, ex );
            }
        }
        try {
            return ( int ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }

    /**
     * Type shared by the field searches: three objects in (class, name and type, passed as
     * Object), a Field or null out.
     */
    private static java.lang.invoke.MethodType tripleToFieldType(){
        return java.lang.invoke.MethodType.methodType( java.lang.reflect.Field.class, java.lang.Object.class, java.lang.Object.class, java.lang.Object.class );
    }


    /**
     * Cell 44; first stage of findFieldInHierarchy, searching the class itself.
     */
    private static java.lang.reflect.Field findDeclaredFieldLink( Object arg, Object arg1, Object arg2 ) {
        CallSiteLink link = CallSiteLink.cells.get( 44 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 44, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", tripleToFieldType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 44, null, ex );
            }
        }
        try {
            return ( java.lang.reflect.Field ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg, arg1, arg2 );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 45; searches each direct interface in findFieldInHierarchy, called once per interface
     * until one returns non-null.
     */
    private static java.lang.reflect.Field findDeclaredFieldLink2( Object arg, Object arg1, Object arg2 ) {
        CallSiteLink link = CallSiteLink.cells.get( 45 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 45, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", tripleToFieldType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 45, null, ex );
            }
        }
        try {
            return ( java.lang.reflect.Field ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg, arg1, arg2 );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 46; gives resolveField5 its slot in sMethods and fMethNames.
     */
    private static int loadIndex2( long arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 46 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 46, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", longToIntType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 46, null, ex );
            }
        }
        try {
            return ( int ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }

    /**
     * Type shared by the class loaders: a long in, a Class out.
     */
    private static java.lang.invoke.MethodType longToClassType(){
        return java.lang.invoke.MethodType.methodType( java.lang.Class.class, long.class );
    }


    /**
     * Cell 47; maps the base-36 owner id parsed in resolveField5 to the class where the field
     * search starts.
     */
    private static java.lang.Class loadClass( long arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 47 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 47, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", longToClassType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 47, null, ex );
            }
        }
        try {
            return ( java.lang.Class ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 48; maps the base-36 type id in resolveField5 to the class the field's declared type
     * must equal.
     */
    private static java.lang.Class loadClass2( long arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 48 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 48, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", longToClassType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 48, null, ex );
            }
        }
        try {
            return ( java.lang.Class ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 49; field search on the current class at each level of resolveField5's superclass walk.
     */
    private static java.lang.reflect.Field findFieldLink3( Object arg, Object arg1, Object arg2 ) {
        CallSiteLink link = CallSiteLink.cells.get( 49 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 49, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", tripleToFieldType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 49, null, ex );
            }
        }
        try {
            return ( java.lang.reflect.Field ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg, arg1, arg2 );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 50; field search on each direct interface at the current level of that walk.
     */
    private static java.lang.reflect.Field findFieldLink4( Object arg, Object arg1, Object arg2 ) {
        CallSiteLink link = CallSiteLink.cells.get( 50 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 50, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", tripleToFieldType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 50, null, ex );
            }
        }
        try {
            return ( java.lang.reflect.Field ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg, arg1, arg2 );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 51; supplies the class that replaces a null superclass in resolveField5, always called
     * with the same constant.
     */
    private static java.lang.Class loadClass3( long arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 51 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 51, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", longToClassType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 51, null, ex );
            }
        }
        try {
            return ( java.lang.Class ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }

    /**
     * Type shared by the method searches: class, name and return type as objects, an int parameter
     * count and a Class array of parameter types.
     */
    private static java.lang.invoke.MethodType methodLookupType(){
        return java.lang.invoke.MethodType.methodType( java.lang.reflect.Method.class, java.lang.Object.class, java.lang.Object.class, java.lang.Object.class, int.class, java.lang.Class[].class );
    }


    /**
     * Cell 52; first stage of findMethodInHierarchy, searching the class itself.
     */
    private static java.lang.reflect.Method findMethodLink( Object arg, Object arg1, Object arg2, int arg3, java.lang.Class[] arg4 ) {
        CallSiteLink link = CallSiteLink.cells.get( 52 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 52, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", methodLookupType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 52, null, ex );
            }
        }
        try {
            return ( java.lang.reflect.Method ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg, arg1, arg2, arg3, arg4 );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 53; searches each direct interface in findMethodInHierarchy until one returns non-null.
     */
    private static java.lang.reflect.Method findMethodLink2( Object arg, Object arg1, Object arg2, int arg3, java.lang.Class[] arg4 ) {
        CallSiteLink link = CallSiteLink.cells.get( 53 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 53, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", methodLookupType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 53, null, ex );
            }
        }
        try {
            return ( java.lang.reflect.Method ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg, arg1, arg2, arg3, arg4 );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 54; gives resolveMethod7 its slot.
     */
    private static int loadIndex3( long arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 54 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 54, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", longToIntType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 54, null, ex );
            }
        }
        try {
            return ( int ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 55; maps the base-36 owner id in resolveMethod7 to the class where the method search
     * starts.
     */
    private static java.lang.Class loadClass4( long arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 55 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 55, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", longToClassType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 55, null, ex );
            }
        }
        try {
            return ( java.lang.Class ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 56; maps each base-36 type entry in resolveMethod7 to a class, once per parameter and
     * once more for the return type.
     */
    private static java.lang.Class loadClass5( long arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 56 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 56, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", longToClassType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 56, null, ex );
            }
        }
        try {
            return ( java.lang.Class ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 57; method search on each class of the superclass walk in resolveMethod7.
     */
    private static java.lang.reflect.Method findMethodLink3( Object arg, Object arg1, Object arg2, int arg3, java.lang.Class[] arg4 ) {
        CallSiteLink link = CallSiteLink.cells.get( 57 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 57, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", methodLookupType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 57, null, ex );
            }
        }
        try {
            return ( java.lang.reflect.Method ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg, arg1, arg2, arg3, arg4 );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 58; supplies the class used after the superclass chain ends in resolveMethod7; getting
     * back the class just searched ends that phase.
     */
    private static java.lang.Class loadClass6( long arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 58 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 58, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", longToClassType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 58, null, ex );
            }
        }
        try {
            return ( java.lang.Class ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 59; method search on each direct interface during resolveMethod7's second walk.
     */
    private static java.lang.reflect.Method findMethodLink4( Object arg, Object arg1, Object arg2, int arg3, java.lang.Class[] arg4 ) {
        CallSiteLink link = CallSiteLink.cells.get( 59 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 59, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", methodLookupType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 59, null, ex );
            }
        }
        try {
            return ( java.lang.reflect.Method ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg, arg1, arg2, arg3, arg4 );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }


    /**
     * Cell 60, the last of the 61 cells; supplies the class that replaces a null superclass in the
     * interface walk, called with the same constant as cells 51 and 58.
     */
    private static java.lang.Class loadClass7( long arg ) {
        CallSiteLink link = CallSiteLink.cells.get( 60 );
        // Target acquire.
        if( link == null ) {
            try {
                link = CallSiteLink.keep( 60, CallSiteLink.site( bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", longToClassType(), "" ), null);
            } catch( LinkageError ex ){
                link = CallSiteLink.keep( 60, null, ex );
            }
        }
        try {
            return ( java.lang.Class ) ((java.lang.invoke.CallSite)link.get()).getTarget().invokeExact( arg );
        } catch( Throwable t ) {
            throw CallSiteLink.pass( t );
        }
    }
}
