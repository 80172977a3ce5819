/*
 * Rate-limits block placement per player. The constructor reads a cooldown in milliseconds, a
 * punish switch and a placement limit from the plugin configuration. onBlockPlace compares each
 * placement time with the player's previous one, kept in lastPlaceTimes. A placement that comes
 * before the cooldown has passed is reported through flagViolation. If punishing is on and
 * violationLevel then returns more than placeLimit, the event is cancelled; otherwise the player
 * is passed to recordSlowPlace. Outside calls go through static helpers that each link a CallSite
 * once through bootstrap and keep it in a CallSiteLinker cell. The static initializer calls
 * runStaticInit and then fills the packed string table that decodeString3 reads.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AbstractCheck2;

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
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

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
 * A check built on AbstractCheck2 and handed the AAC instance. It uses the inherited plugin field
 * for configuration reads and as the object the exemption holder is read from. Per-player state
 * lives in one map, and all other members are static tables and helpers shared by every instance.
 */
@SuppressWarnings("unused")
public final class FastPlaceCheck extends AbstractCheck2 {

    /**
     * Minimum gap in milliseconds between two placements by the same player. The default of 100
     * stays when the configuration has no value. The comparison in onBlockPlace treats a gap
     * exactly equal to this value as slow enough, so a 100 ms gap with the default is not flagged.
     */
    private long cooldownMillis = 100L;
    /**
     * Read in the step that decides whether to punish. When false, state becomes 0, so the
     * violation level is never queried and the event is never cancelled, but the violation has
     * still been reported.
     */
    private boolean punishEnabled = true;
    /**
     * Highest violation level that still lets a too-fast placement through. The test is strictly
     * greater than, so with the default of 2 a level of 2 passes and a level of 3 cancels the
     * event.
     */
    private int placeLimit = 2;

    /**
     * Raw map from player UUID to the Long millisecond time of that player's last handled
     * placement. onBlockPlace only ever calls put on it, so a player keeps the same key and their
     * time is overwritten on each placement that reaches the end of the handler.
     */
    private Map lastPlaceTimes = new HashMap<>();

    /**
     * Five packed strings produced by the static initializer. decodeString3 reads them and caches
     * the decoded result by the same index.
     */
    private static final String[] encodedStrings2;

    /**
     * Cache of decoded strings, parallel to encodedStrings2 and also of length 5. A null slot
     * means that index has not been decoded yet.
     */
    private static final String[] decodedStrings2;

    /**
     * Thirteen slots, each holding either an encoded String or the Class, Field or Method already
     * resolved from it. The resolvers check instanceof String to tell the two apart and replace
     * the entry in place once a lookup succeeds.
     */
    private static Object[] resolvedMembers;

    /**
     * Decoded text for each slot of resolvedMembers, at the same index. decodeName fills a slot on
     * first use. The resolvers parse this text and never change it.
     */
    private static String[] decodedNames;

    static {
        // Runs before the string table is unpacked, so whatever that call site sets up exists
        // before any other static member is used.
        runStaticInit();

        // Unpack the string table: length-prefixed chunks, each masked per character position.
        String[] unpacked = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk has a fixed length of 19. Every later length is read from the character
        // that sits just after the previous chunk.
        int chunkLength = 19;
        int mask = 66;
        boolean lastPart = false;
        // pos starts at -1 because each pass begins with pos++. The first chunk therefore starts
        // at 0, and after a length character the increment steps past it onto the chunk data.
        int pos = -1;
        while (true) {
            pos++;
            // Copies the next chunk. For example, the first chunk covers positions 0 to 18, pos
            // then becomes 19, charAt(19) gives the next length L, and the next pass reads
            // positions 20 to 19 + L.
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int key;
                // The per-position key cycles through seven values by k % 7, so position 9 uses
                // the same key as position 2. Each character is XORed with mask ^ key. Because XOR
                // undoes itself, the same routine both packs and unpacks.
                switch (k % 7) {
                    case 0 -> key = 67;
                    case 1 -> key = 154;
                    case 2 -> key = 19;
                    case 3 -> key = 192;
                    case 4 -> key = 2;
                    case 5 -> key = 124;
                    default -> key = 114;
                }
                chars[k] = (char) (chars[k] ^ (mask ^ key));
                k++;
            } while (k < chars.length);
            // Each unpacked chunk takes the next slot of a five-slot array. Both packed strings
            // together must therefore hold at most five chunks, or the store overflows the array.
            unpacked[count++] = new String(chars).intern();
            // If another chunk follows in the current packed string, its length is the character
            // at the new position and the loop continues with it.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // The second packed string has been consumed, so unpacking is finished.
            if (lastPart) {
                break;
            }
            // Switches to the second packed string, which has its own starting chunk length of 4
            // and mask of 60. lastPart makes its end stop the loop.
            packed = "";
            packedLength = packed.length();
            chunkLength = 4;
            mask = 60;
            lastPart = true;
            pos = -1;
        }
        // Publishes the unpacked table. The decoded cache starts empty with one slot per packed
        // entry.
        encodedStrings2 = unpacked;
        decodedStrings2 = new String[5];
    }

    /**
     * Reads the three settings at construction time. Each one takes the same steps: get a key
     * argument from a call-site helper, wrap it in an argument array, fetch a Method, invoke it
     * statically to get the configuration key, then read the value with the current field value as
     * default. Settings are read only here, so a configuration change needs a new instance to take
     * effect.
     */
    public FastPlaceCheck(AAC aac) {
        super(aac);
        try {
            FileConfiguration config = plugin.getConfig();
            // The pair of numbers selects which text the helper produces. The array from
            // cooldownKeyArgs becomes the argument list for the static call below.
            Object[] cooldownArgs = cooldownKeyArgs(cooldownKeyText(-18472, 5298));
            Method cooldownMethod = cooldownKeyMethod(805497246337683L);
            String cooldownKey;
            try {
                // The null receiver means the resolved Method must be static. Its result is cast
                // to String and used as the configuration path.
                cooldownKey = (String) cooldownMethod.invoke(null, cooldownArgs);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the real exception from the invoked method
                // leaves the constructor instead of InvocationTargetException.
                throw e.getTargetException();
            }
            // getLong falls back to the current 100 when the key is missing, so an absent setting
            // keeps the default rather than becoming 0.
            cooldownMillis = config.getLong(cooldownKey, cooldownMillis);

            FileConfiguration punishConfig = plugin.getConfig();
            // Same pattern as the cooldown key, with a different number pair and its own call-site
            // cells for the argument array, the text and the Method.
            Object[] punishArgs = punishKeyArgs(punishKeyText(-18466, 30475));
            Method punishMethod = punishKeyMethod(805497246337683L);
            String punishKey;
            try {
                punishKey = (String) punishMethod.invoke(null, punishArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // A missing key leaves punishing enabled, because the default passed is the current
            // true.
            punishEnabled = punishConfig.getBoolean(punishKey, punishEnabled);

            FileConfiguration limitConfig = plugin.getConfig();
            // Third key lookup; its text and argument-array helpers use cells 9 and 8 and its
            // Method helper uses cell 10.
            Object[] limitArgs = limitKeyArgs(limitKeyText(-18470, -9667));
            Method limitMethod = limitKeyMethod(805497246337683L);
            String limitKey;
            try {
                limitKey = (String) limitMethod.invoke(null, limitArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // A missing key keeps the placement limit at 2.
            placeLimit = limitConfig.getInt(limitKey, placeLimit);
        } catch (Throwable undeclared) {
            // Sends any Throwable, checked or not, out of the constructor without a throws clause.
            // The caller sees the original exception type, not a wrapper.
            throw rethrow(undeclared);
        }
    }

    /**
     * HIGHEST priority makes this handler run after lower-priority handlers, and ignoreCancelled
     * skips events some earlier handler already cancelled. The setCancelled call further down is
     * therefore the last decision before monitors.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        // Every exit taken before the final put leaves lastPlaceTimes unchanged. Those exits are
        // the flint-and-steel, creative, exempt and bone meal returns, and the early returns on a
        // null token. A placement that is flagged or cancelled still reaches the put and updates
        // the stored time.
        try {
            // Control-flow token; the null paths are part of the original flow.
            String token = FlowGuard.token();
            Player player;
            // Labelled blocks stand in for early exits. Breaking out of heldItem means player is
            // set and checking continues. Falling out of the inner blocks means an exception was
            // caught, and it is wrapped in turn by the inner, middle and outer helpers before
            // being thrown.
            heldItem: {
                RuntimeException outerError;
                heldItemOuter: {
                    RuntimeException innerError;
                    heldItemInner: {
                        try {
                            player = event.getPlayer();
                            // With a null token the held-item test is skipped and player keeps the
                            // value just read.
                            if (token == null) {
                                break heldItem;
                            }
                        } catch (RuntimeException raised) {
                            try {
                                // A failure while reading the player passes through
                                // wrapHeldItemInner. Its result is caught and then wrapped again
                                // by the middle and outer helpers below.
                                throw wrapHeldItemInner(raised);
                            } catch (RuntimeException wrapped) {
                                innerError = wrapped;
                                break heldItemInner;
                            }
                        }
                        try {
                            try {
                                // Placements made with flint and steel in hand leave without any
                                // check and without updating the stored time.
                                if (player.getItemInHand().getType() == Material.FLINT_AND_STEEL) {
                                    return;
                                }
                            } catch (RuntimeException raised) {
                                innerError = raised;
                                break heldItemInner;
                            }
                            // Reads the player again before leaving the block, so player is always
                            // the event's player on the normal path.
                            player = event.getPlayer();
                            break heldItem;
                        } catch (RuntimeException raised) {
                            outerError = raised;
                            break heldItemOuter;
                        }
                    }
                    try {
                        throw wrapHeldItemMiddle(innerError);
                    } catch (RuntimeException wrapped) {
                        outerError = wrapped;
                    }
                }
                // Reached only through a caught exception. Whatever the helpers return is thrown
                // as the handler's failure.
                throw wrapHeldItemOuter(outerError);
            }

            boolean flag;
            exemption: {
                RuntimeException error;
                exemptionInner: {
                    try {
                        // Creative-mode players are exempt and their placements are not recorded.
                        if (player.getGameMode() == GameMode.CREATIVE) {
                            return;
                        }
                        // Reads a field through reflection from the plugin instance. The Field
                        // comes from a call-site helper keyed by the number shown, so it is an
                        // instance field of the plugin's class or one of its supertypes.
                        Object holder = exemptHolderField(850187451429414L).get(plugin);
                        Object[] exemptArgs = exemptCheckArgs(event.getPlayer());
                        Method exemptMethod = exemptCheckMethod(570563961561969L);
                        try {
                            // Invokes the exemption method on the holder with the player as its
                            // argument. The Boolean result is unboxed into flag.
                            flag = (Boolean) exemptMethod.invoke(holder, exemptArgs);
                        } catch (InvocationTargetException invocationError) {
                            throw invocationError.getTargetException();
                        }
                        // With a null token the exemption result itself is carried in flag into
                        // the record block, so a true value there returns before the history is
                        // touched.
                        if (token == null) {
                            break exemption;
                        }
                    } catch (RuntimeException raised) {
                        try {
                            throw wrapExemptInner(raised);
                        } catch (RuntimeException wrapped) {
                            error = wrapped;
                            break exemptionInner;
                        }
                    }
                    try {
                        // An exempted player leaves here without a recorded time.
                        if (flag) {
                            return;
                        }
                    } catch (RuntimeException raised) {
                        error = raised;
                        break exemptionInner;
                    }
                    // Bone Meal
                    flag = event.getPlayer().getItemInHand()
                            .isSimilar(new ItemStack(Material.INK_SACK, 1, (short) 15));
                    // From here on flag holds the bone meal test, which is ink sack with data
                    // value 15. isSimilar ignores stack size, so any amount matches.
                    break exemption;
                }
                // Only reached after a caught exception. The wrapped exception becomes the
                // handler's failure.
                throw wrapExemptOuter(error);
            }

            Map history;
            UUID playerId;
            record: {
                lookup: {
                    try {
                        // With a null token the bone meal test is skipped, and flag (still the
                        // exemption result) decides directly whether the timing check runs.
                        if (token == null) {
                            break lookup;
                        }
                        // Bone meal placements leave without a check and without updating the
                        // stored time.
                        if (flag) {
                            return;
                        }
                    } catch (RuntimeException raised) {
                        throw wrapBoneMealError(raised);
                    }
                    try {
                        // These two assignments are repeated after the timing block. That keeps
                        // them definitely assigned before the put on every path that reaches it.
                        history = this.lastPlaceTimes;
                        playerId = event.getPlayer().getUniqueId();
                        // With a null token the handler goes straight to storing the current time,
                        // with no timing check.
                        if (token == null) {
                            break record;
                        }
                        // Only players with a stored time get a timing check. The first handled
                        // placement of a player only records its time.
                        flag = history.containsKey(playerId);
                    } catch (RuntimeException raised) {
                        throw wrapHistoryError(raised);
                    }
                }
                if (flag) {
                    long now = System.currentTimeMillis();
                    // The stored value is always a Long put by this method, and containsKey just
                    // passed, so the unboxing has a value to work with.
                    long lastPlace = (Long) this.lastPlaceTimes.get(event.getPlayer().getUniqueId());
                    int state;
                    FastPlaceCheck check = null;
                    UUID targetId = null;
                    int mode = 0;
                    int step;
                    timing: {
                        checkOnly: {
                            RuntimeException outerError;
                            timingOuter: {
                                RuntimeException innerError;
                                timingInner: {
                                    try {
                                        long elapsed = now - lastPlace;
                                        long cooldown = this.cooldownMillis;
                                        // A three-way comparison of elapsed time against the
                                        // cooldown. For example, with a cooldown of 100 and the
                                        // last placement at 1000, a placement at 1060 gives
                                        // elapsed 60 and state -1, while placements at 1100 or
                                        // 1150 give 0 or 1.
                                        state = elapsed < cooldown ? -1 : elapsed == cooldown ? 0 : 1;
                                        if (token == null) {
                                            // With a null token the flagging step is bypassed and
                                            // the loop starts at step 1 with the comparison result
                                            // in state.
                                            break checkOnly;
                                        }
                                        // An elapsed time at or above the cooldown goes to step 2,
                                        // the slow-enough branch.
                                        if (state >= 0) {
                                            step = 2;
                                            break timing;
                                        }
                                    } catch (RuntimeException raised) {
                                        try {
                                            throw wrapTimingInner(raised);
                                        } catch (RuntimeException wrapped) {
                                            innerError = wrapped;
                                            break timingInner;
                                        }
                                    }
                                    try {
                                        try {
                                            // Sets up the arguments for flagViolation: this check,
                                            // the player's UUID and mode 2. The slow branch uses
                                            // mode 1 for recordSlowPlace.
                                            check = this;
                                            if (token == null) {
                                                return;
                                            }
                                        } catch (RuntimeException raised) {
                                            innerError = raised;
                                            break timingInner;
                                        }
                                        targetId = event.getPlayer().getUniqueId();
                                        mode = 2;
                                    } catch (RuntimeException raised) {
                                        outerError = raised;
                                        break timingOuter;
                                    }
                                    // Step 0 is the too-fast branch, reached only when state is -1
                                    // and the token is present.
                                    step = 0;
                                    break timing;
                                }
                                try {
                                    throw wrapTimingMiddle(innerError);
                                } catch (RuntimeException wrapped) {
                                    outerError = wrapped;
                                }
                            }
                            throw wrapTimingOuter(outerError);
                        }
                        // Entry point for the null-token path.
                        step = 1;
                    }

                    // step 0: placed too fast, flag it; step 1: check whether to punish; step 2: placed slowly enough.
                    flow: while (true) {
                        RuntimeException error;
                        decide: {
                            switch (step) {
                                case 0: {
                                    // get(null) reads a static field, so the resolved Field must
                                    // be static. Its value is the HackType under which the
                                    // violation is reported.
                                    HackType type = (HackType) hackTypeField(674771187700075L).get(null);
                                    StringBuilder builder = new StringBuilder();
                                    Player placer = event.getPlayer();
                                    // An empty argument list, so the resolved method on the player
                                    // takes no parameters and returns the text that starts the
                                    // message.
                                    Object[] textArgs = playerTextArgs();
                                    Method textMethod = playerTextMethod(762395687102278L);
                                    String playerText;
                                    try {
                                        playerText = (String) textMethod.invoke(placer, textArgs);
                                    } catch (InvocationTargetException invocationError) {
                                        throw invocationError.getTargetException();
                                    }
                                    // The message is built as player text, then a middle text,
                                    // then the elapsed milliseconds, then an end text. For the
                                    // 1060 example above, the number in the message is 60.
                                    StringBuilder withPlayer = builder.append(playerText);
                                    Object[] middleArgs = messageMiddleArgs(messageMiddleText(-18469, 2967));
                                    Method middleMethod = messageMiddleMethod(805497246337683L);
                                    String middle;
                                    try {
                                        middle = (String) middleMethod.invoke(null, middleArgs);
                                    } catch (InvocationTargetException invocationError) {
                                        throw invocationError.getTargetException();
                                    }
                                    StringBuilder withElapsed = withPlayer.append(middle)
                                            .append(now - lastPlace);
                                    Object[] endArgs = messageEndArgs(messageEndText(-18471, 23773));
                                    Method endMethod = messageEndMethod(805497246337683L);
                                    String end;
                                    try {
                                        end = (String) endMethod.invoke(null, endArgs);
                                    } catch (InvocationTargetException invocationError) {
                                        throw invocationError.getTargetException();
                                    }
                                    // state becomes 1 when flagViolation returns true and 0
                                    // otherwise. Step 1 then decides from it whether anything more
                                    // happens.
                                    state = flagViolation(check, targetId, mode, type, withElapsed.append(end).toString()) ? 1 : 0;
                                    // With a token present, the loop moves on to step 1. Without
                                    // one, the break goes straight to the level block with state
                                    // as the report result.
                                    if (token != null) {
                                        step = 1;
                                        continue;
                                    }
                                    break;
                                }
                                case 1: {
                                    RuntimeException toggleError;
                                    toggle: {
                                        try {
                                            // A false report result ends handling here. The time
                                            // is stored and nothing is cancelled.
                                            if (state == 0) {
                                                break flow;
                                            }
                                            if (token == null) {
                                                return;
                                            }
                                        } catch (RuntimeException raised) {
                                            try {
                                                throw wrapToggleInner(raised);
                                            } catch (RuntimeException wrapped) {
                                                toggleError = wrapped;
                                                break toggle;
                                            }
                                        }
                                        try {
                                            // Reuses state as a switch: 1 lets the level query and
                                            // cancellation below run, 0 stops after the level
                                            // block's first test.
                                            state = punishEnabled ? 1 : 0;
                                            break;
                                        } catch (RuntimeException raised) {
                                            toggleError = raised;
                                        }
                                    }
                                    throw wrapToggleOuter(toggleError);
                                }
                                default:
                                    try {
                                        // The slow-enough branch: this check, the player's UUID
                                        // and mode 1 are passed to recordSlowPlace, and handling
                                        // ends without cancelling.
                                        check = this;
                                        targetId = event.getPlayer().getUniqueId();
                                        mode = 1;
                                        // With a null token the slow branch jumps to the reporting
                                        // step instead. The arguments set here are then the ones
                                        // used for flagViolation.
                                        if (token == null) {
                                            step = 0;
                                            continue;
                                        }
                                    } catch (RuntimeException raised) {
                                        error = raised;
                                        break decide;
                                    }
                                    recordSlowPlace(check, targetId, mode);
                                    break flow;
                            }
                            level: {
                                RuntimeException levelOuterError;
                                levelOuter: {
                                    RuntimeException levelInnerError;
                                    levelInner: {
                                        try {
                                            // With a null token the level query is skipped, and
                                            // state itself is compared with placeLimit below.
                                            if (token == null) {
                                                break level;
                                            }
                                            // Punishing is disabled (or the report was false), so
                                            // no level is queried and the event is left alone.
                                            if (state == 0) {
                                                break flow;
                                            }
                                        } catch (RuntimeException raised) {
                                            try {
                                                throw wrapLevelInner(raised);
                                            } catch (RuntimeException wrapped) {
                                                levelInnerError = wrapped;
                                                break levelInner;
                                            }
                                        }
                                        try {
                                            try {
                                                if (token == null) {
                                                    return;
                                                }
                                            } catch (RuntimeException raised) {
                                                levelInnerError = raised;
                                                break levelInner;
                                            }
                                            // From here state holds the player's violation level
                                            // for this check, as returned by violationLevel, and
                                            // the value is compared with placeLimit.
                                            state = violationLevel(this, event.getPlayer());
                                            break level;
                                        } catch (RuntimeException raised) {
                                            levelOuterError = raised;
                                            break levelOuter;
                                        }
                                    }
                                    try {
                                        throw wrapLevelMiddle(levelInnerError);
                                    } catch (RuntimeException wrapped) {
                                        levelOuterError = wrapped;
                                    }
                                }
                                throw wrapLevelOuter(levelOuterError);
                            }
                            try {
                                // A level at or below the limit lets the placement through. With
                                // the default limit of 2, level 2 passes and level 3 reaches
                                // setCancelled.
                                if (state <= placeLimit) {
                                    break flow;
                                }
                                // Cancelling blocks the placement but not the later put, so the
                                // attempt still counts as the player's latest placement time.
                                event.setCancelled(true);
                                if (token != null) {
                                    break flow;
                                }
                                // Only the null-token path continues to step 2 after cancelling,
                                // which then calls recordSlowPlace as well.
                                step = 2;
                                continue;
                            } catch (RuntimeException raised) {
                                try {
                                    throw wrapCancelInner(raised);
                                } catch (RuntimeException wrapped) {
                                    error = wrapped;
                                }
                            }
                        }
                        // Only reached when the level, cancellation or slow-branch steps caught an
                        // exception, which is wrapped and thrown.
                        throw wrapCancelOuter(error);
                    }
                }
                /**
                 * Assigned again here so that the normal path, and the one that skipped the
                 * lookup, reach the put with both variables set.
                 */
                history = this.lastPlaceTimes;
                playerId = event.getPlayer().getUniqueId();
            }
            // Stores the current time, not the now taken earlier. It becomes the base for the
            // player's next comparison.
            history.put(playerId, System.currentTimeMillis());
        } catch (Throwable undeclared) {
            // Same undeclared rethrow as in the constructor, so reflective checked exceptions
            // leave the handler unchanged.
            throw rethrow(undeclared);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException identityException(RuntimeException exception) {
        return exception;
    }

    /**
     * Returns the decoded text for one packed entry and caches it, so each index is decoded at
     * most once per cache fill. id selects the entry and seed drives the keystream. The id must
     * map to an index from 0 to 4, or the array access throws.
     */
    private static String decodeString3(int id, int seed) {
        // Derive string table index from id.
        int index = (id ^ 0xffffb7da) & 0xffff;

        // Decrypt string on first access.
        if (decodedStrings2[index] == null) {
            // Works on a copy of the packed characters, so encodedStrings2 keeps the packed form.
            char[] data = encodedStrings2[index].toCharArray();

            // Derive encryption key for string.
            int encKey;
            // The first character, masked to a byte, picks one of 256 table values that offsets
            // both keystream bytes. Every byte value has its own case, with 255 handled by
            // default.
            switch (data[ 0 ] & 0xff) {
                case 0 -> encKey = 153;
                case 1 -> encKey = 216;
                case 2 -> encKey = 9;
                case 3 -> encKey = 76;
                case 4 -> encKey = 118;
                case 5 -> encKey = 72;
                case 6 -> encKey = 28;
                case 7 -> encKey = 198;
                case 8 -> encKey = 26;
                case 9 -> encKey = 15;
                case 10 -> encKey = 166;
                case 11 -> encKey = 223;
                case 12 -> encKey = 77;
                case 13 -> encKey = 98;
                case 14 -> encKey = 115;
                case 15 -> encKey = 132;
                case 16 -> encKey = 202;
                case 17 -> encKey = 22;
                case 18 -> encKey = 17;
                case 19 -> encKey = 10;
                case 20 -> encKey = 16;
                case 21 -> encKey = 236;
                case 22 -> encKey = 119;
                case 23 -> encKey = 187;
                case 24 -> encKey = 180;
                case 25 -> encKey = 117;
                case 26 -> encKey = 56;
                case 27 -> encKey = 120;
                case 28 -> encKey = 108;
                case 29 -> encKey = 251;
                case 30 -> encKey = 229;
                case 31 -> encKey = 245;
                case 32 -> encKey = 129;
                case 33 -> encKey = 142;
                case 34 -> encKey = 46;
                case 35 -> encKey = 74;
                case 36 -> encKey = 226;
                case 37 -> encKey = 150;
                case 38 -> encKey = 23;
                case 39 -> encKey = 182;
                case 40 -> encKey = 207;
                case 41 -> encKey = 231;
                case 42 -> encKey = 34;
                case 43 -> encKey = 213;
                case 44 -> encKey = 31;
                case 45 -> encKey = 197;
                case 46 -> encKey = 61;
                case 47 -> encKey = 32;
                case 48 -> encKey = 25;
                case 49 -> encKey = 174;
                case 50 -> encKey = 13;
                case 51 -> encKey = 233;
                case 52 -> encKey = 67;
                case 53 -> encKey = 235;
                case 54 -> encKey = 6;
                case 55 -> encKey = 91;
                case 56 -> encKey = 191;
                case 57 -> encKey = 241;
                case 58 -> encKey = 184;
                case 59 -> encKey = 100;
                case 60 -> encKey = 89;
                case 61 -> encKey = 136;
                case 62 -> encKey = 209;
                case 63 -> encKey = 93;
                case 64 -> encKey = 160;
                case 65 -> encKey = 253;
                case 66 -> encKey = 173;
                case 67 -> encKey = 254;
                case 68 -> encKey = 95;
                case 69 -> encKey = 161;
                case 70 -> encKey = 12;
                case 71 -> encKey = 172;
                case 72 -> encKey = 199;
                case 73 -> encKey = 217;
                case 74 -> encKey = 219;
                case 75 -> encKey = 44;
                case 76 -> encKey = 79;
                case 77 -> encKey = 156;
                case 78 -> encKey = 124;
                case 79 -> encKey = 133;
                case 80 -> encKey = 75;
                case 81 -> encKey = 69;
                case 82 -> encKey = 43;
                case 83 -> encKey = 105;
                case 84 -> encKey = 62;
                case 85 -> encKey = 238;
                case 86 -> encKey = 0;
                case 87 -> encKey = 247;
                case 88 -> encKey = 224;
                case 89 -> encKey = 215;
                case 90 -> encKey = 84;
                case 91 -> encKey = 158;
                case 92 -> encKey = 112;
                case 93 -> encKey = 248;
                case 94 -> encKey = 193;
                case 95 -> encKey = 102;
                case 96 -> encKey = 59;
                case 97 -> encKey = 188;
                case 98 -> encKey = 21;
                case 99 -> encKey = 90;
                case 100 -> encKey = 222;
                case 101 -> encKey = 99;
                case 102 -> encKey = 250;
                case 103 -> encKey = 208;
                case 104 -> encKey = 113;
                case 105 -> encKey = 51;
                case 106 -> encKey = 240;
                case 107 -> encKey = 227;
                case 108 -> encKey = 107;
                case 109 -> encKey = 181;
                case 110 -> encKey = 237;
                case 111 -> encKey = 128;
                case 112 -> encKey = 252;
                case 113 -> encKey = 35;
                case 114 -> encKey = 242;
                case 115 -> encKey = 104;
                case 116 -> encKey = 39;
                case 117 -> encKey = 221;
                case 118 -> encKey = 14;
                case 119 -> encKey = 86;
                case 120 -> encKey = 176;
                case 121 -> encKey = 186;
                case 122 -> encKey = 137;
                case 123 -> encKey = 29;
                case 124 -> encKey = 205;
                case 125 -> encKey = 96;
                case 126 -> encKey = 58;
                case 127 -> encKey = 47;
                case 128 -> encKey = 232;
                case 129 -> encKey = 83;
                case 130 -> encKey = 167;
                case 131 -> encKey = 38;
                case 132 -> encKey = 159;
                case 133 -> encKey = 45;
                case 134 -> encKey = 144;
                case 135 -> encKey = 139;
                case 136 -> encKey = 57;
                case 137 -> encKey = 8;
                case 138 -> encKey = 36;
                case 139 -> encKey = 92;
                case 140 -> encKey = 212;
                case 141 -> encKey = 200;
                case 142 -> encKey = 170;
                case 143 -> encKey = 228;
                case 144 -> encKey = 64;
                case 145 -> encKey = 87;
                case 146 -> encKey = 97;
                case 147 -> encKey = 70;
                case 148 -> encKey = 189;
                case 149 -> encKey = 218;
                case 150 -> encKey = 206;
                case 151 -> encKey = 2;
                case 152 -> encKey = 214;
                case 153 -> encKey = 177;
                case 154 -> encKey = 73;
                case 155 -> encKey = 94;
                case 156 -> encKey = 154;
                case 157 -> encKey = 27;
                case 158 -> encKey = 5;
                case 159 -> encKey = 18;
                case 160 -> encKey = 42;
                case 161 -> encKey = 40;
                case 162 -> encKey = 37;
                case 163 -> encKey = 168;
                case 164 -> encKey = 54;
                case 165 -> encKey = 230;
                case 166 -> encKey = 234;
                case 167 -> encKey = 127;
                case 168 -> encKey = 33;
                case 169 -> encKey = 1;
                case 170 -> encKey = 114;
                case 171 -> encKey = 103;
                case 172 -> encKey = 131;
                case 173 -> encKey = 163;
                case 174 -> encKey = 171;
                case 175 -> encKey = 141;
                case 176 -> encKey = 88;
                case 177 -> encKey = 63;
                case 178 -> encKey = 52;
                case 179 -> encKey = 53;
                case 180 -> encKey = 122;
                case 181 -> encKey = 220;
                case 182 -> encKey = 4;
                case 183 -> encKey = 151;
                case 184 -> encKey = 138;
                case 185 -> encKey = 60;
                case 186 -> encKey = 246;
                case 187 -> encKey = 49;
                case 188 -> encKey = 126;
                case 189 -> encKey = 185;
                case 190 -> encKey = 244;
                case 191 -> encKey = 68;
                case 192 -> encKey = 249;
                case 193 -> encKey = 19;
                case 194 -> encKey = 125;
                case 195 -> encKey = 155;
                case 196 -> encKey = 149;
                case 197 -> encKey = 194;
                case 198 -> encKey = 20;
                case 199 -> encKey = 3;
                case 200 -> encKey = 225;
                case 201 -> encKey = 196;
                case 202 -> encKey = 210;
                case 203 -> encKey = 71;
                case 204 -> encKey = 134;
                case 205 -> encKey = 164;
                case 206 -> encKey = 255;
                case 207 -> encKey = 190;
                case 208 -> encKey = 101;
                case 209 -> encKey = 121;
                case 210 -> encKey = 211;
                case 211 -> encKey = 148;
                case 212 -> encKey = 169;
                case 213 -> encKey = 82;
                case 214 -> encKey = 66;
                case 215 -> encKey = 147;
                case 216 -> encKey = 110;
                case 217 -> encKey = 203;
                case 218 -> encKey = 140;
                case 219 -> encKey = 201;
                case 220 -> encKey = 204;
                case 221 -> encKey = 143;
                case 222 -> encKey = 48;
                case 223 -> encKey = 7;
                case 224 -> encKey = 195;
                case 225 -> encKey = 192;
                case 226 -> encKey = 78;
                case 227 -> encKey = 55;
                case 228 -> encKey = 243;
                case 229 -> encKey = 162;
                case 230 -> encKey = 111;
                case 231 -> encKey = 146;
                case 232 -> encKey = 80;
                case 233 -> encKey = 30;
                case 234 -> encKey = 152;
                case 235 -> encKey = 109;
                case 236 -> encKey = 106;
                case 237 -> encKey = 157;
                case 238 -> encKey = 85;
                case 239 -> encKey = 135;
                case 240 -> encKey = 239;
                case 241 -> encKey = 179;
                case 242 -> encKey = 11;
                case 243 -> encKey = 145;
                case 244 -> encKey = 123;
                case 245 -> encKey = 183;
                case 246 -> encKey = 24;
                case 247 -> encKey = 41;
                case 248 -> encKey = 65;
                case 249 -> encKey = 165;
                case 250 -> encKey = 81;
                case 251 -> encKey = 116;
                case 252 -> encKey = 130;
                case 253 -> encKey = 178;
                case 254 -> encKey = 175;
                default -> encKey = 50;
            }

            // Derive encryption keystream for string.
            int lo = (seed & 0xff) - encKey;
            if (lo < 0) lo += 256;
            int hi = ((seed & 0xffff) >>> 8) - encKey;
            if (hi < 0) hi += 256;

            // Decrypt string bytewise.
            for (int i = 0; i < data.length; i++) {
                // Even positions use the low keystream byte and odd positions the high one. Each
                // then moves on by an 8-bit rotate right by three, XORed with the character just
                // decoded, so every output character depends on the decoded characters before it
                // at the same parity. For example, rotating 0x81 gives 0x30 before that XOR.
                if (i % 2 == 0) {
                    data[i] ^= lo;
                    lo = ((lo >>> 3) | (lo << 5)) ^ data[i];
                    // Masking keeps the keystream byte in 0 to 255 even when the decoded character
                    // is above 0xFF.
                    lo &= 0xff;
                } else {
                    data[i] ^= hi;
                    hi = ((hi >>> 3) | (hi << 5)) ^ data[i];
                    hi &= 0xff;
                }
            }

            // The decoded result is interned and cached. Two threads racing here compute the same
            // text, so the last write stores an equal string.
            decodedStrings2[index] = new String(data).intern();
        }

        return decodedStrings2[index];
    }

    /**
     * Decodes the text for slot asn >>> 46 of resolvedMembers into decodedNames, then returns that
     * slot index. Later calls for a slot that is already decoded return at once. Because of the
     * shift, bits 46 and up are the index, and the value must be below 13.
     */
    private static int decodeName(long asn) {
        int type = (int)(asn >>> 46);

        // If string is already decoded, we are done.
        if (decodedNames[type] != null) return type;

        Object memberObj = resolvedMembers[type];
        // Six bits starting at bit 42 choose one of 64 table values that offset every keystream
        // element.
        int keySeed = (int)((asn >>> 42) & 63);
        int encKey;

        switch (keySeed) {
            case 0 -> encKey = 59;
            case 1 -> encKey = 36;
            case 2 -> encKey = 55;
            case 3 -> encKey = 24;
            case 4 -> encKey = 9;
            case 5 -> encKey = 21;
            case 6 -> encKey = 32;
            case 7 -> encKey = 47;
            case 8 -> encKey = 49;
            case 9 -> encKey = 4;
            case 10 -> encKey = 20;
            case 11 -> encKey = 23;
            case 12 -> encKey = 28;
            case 13 -> encKey = 33;
            case 14 -> encKey = 43;
            case 15 -> encKey = 48;
            case 16 -> encKey = 1;
            case 17 -> encKey = 14;
            case 18 -> encKey = 12;
            case 19 -> encKey = 45;
            case 20 -> encKey = 42;
            case 21 -> encKey = 37;
            case 22 -> encKey = 51;
            case 23 -> encKey = 7;
            case 24 -> encKey = 46;
            case 25 -> encKey = 10;
            case 26 -> encKey = 34;
            case 27 -> encKey = 25;
            case 28 -> encKey = 58;
            case 29 -> encKey = 11;
            case 30 -> encKey = 5;
            case 31 -> encKey = 30;
            case 32 -> encKey = 18;
            case 33 -> encKey = 63;
            case 34 -> encKey = 27;
            case 35 -> encKey = 19;
            case 36 -> encKey = 54;
            case 37 -> encKey = 0;
            case 38 -> encKey = 44;
            case 39 -> encKey = 57;
            case 40 -> encKey = 39;
            case 41 -> encKey = 29;
            case 42 -> encKey = 62;
            case 43 -> encKey = 2;
            case 44 -> encKey = 60;
            case 45 -> encKey = 38;
            case 46 -> encKey = 26;
            case 47 -> encKey = 61;
            case 48 -> encKey = 50;
            case 49 -> encKey = 56;
            case 50 -> encKey = 41;
            case 51 -> encKey = 15;
            case 52 -> encKey = 35;
            case 53 -> encKey = 40;
            case 54 -> encKey = 17;
            case 55 -> encKey = 31;
            case 56 -> encKey = 52;
            case 57 -> encKey = 6;
            case 58 -> encKey = 53;
            case 59 -> encKey = 13;
            case 60 -> encKey = 16;
            case 61 -> encKey = 22;
            case 62 -> encKey = 3;
            default -> encKey = 8;
        }

        // Derive string keystream.
        int[] keystream = new int[6];
        // Six 7-bit groups are taken from asn, at shifts 35, 28, 21, 14, 7 and 0, and each is
        // reduced by the table value modulo 128. For example, a group of 5 with a table value of 9
        // gives -4, then 124.
        for (int i = 0; i < keystream.length; i++) {
            int k = (int)((asn >>> (7*(5 - i))) & 127) - encKey;
            if (k < 0) k += 128;
            keystream[i] = k;
        }

        // Assumes the slot still holds its encoded String. If the slot had already been replaced
        // by a resolved object without its name being cached, this cast would fail.
        char[] encChars = ((String)memberObj).toCharArray();

        // Decrypt string; a zero keystream element ends decryption.
        for (int i = 0; i < encChars.length; i++) {
            char ksc = (char)keystream[i % keystream.length];
            if (ksc == 0) break;
            encChars[i] ^= ksc;
        }
        decodedNames[type] = new String(encChars);
        return type;
    }

    /**
     * Creates both 13-slot tables and fills resolvedMembers with encoded strings, except slot 2.
     * Slot 2 holds boolean.class with a preset name, so decodeName returns at once for it and
     * resolveClass hands back the class without Class.forName.
     */
    private static void initTables() {
        decodedNames = new String[13];
        Object[] members = new Object[13];
        resolvedMembers = members;
        members[0] = "";
        members[1] = "";
        members[2] = boolean.class;
        decodedNames[2] = "";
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
    }

    /**
     * Returns the Class for a slot and replaces the slot's encoded String with the loaded class on
     * first use, so later calls skip Class.forName. The slot index comes from the
     * nameIndexForClass helper.
     */
    private static Class resolveClass(long asn) {
        int type = nameIndexForClass(asn);
        Object marker = resolvedMembers[type];
        Class resolved;
        try {
            if (marker instanceof String) {
                // Loads by the decoded name, so the name for this slot must already be cached in
                // decodedNames.
                resolved = Class.forName(decodedNames[type]);
                resolvedMembers[type] = resolved;
                return resolved;
            }
        } catch (Exception e) {
            // Failures become a RuntimeException that carries only the original's toString text,
            // not the exception as cause.
            throw new RuntimeException(e.toString());
        }
        resolved = (Class)marker;
        return resolved;
    }

    /**
     * Linear scan of the fields declared directly on clazz. A field matches only if its name is
     * equal and its type is the very same Class object, so a subtype or boxed type does not match.
     * Returns null when nothing matches, and inherited fields are not searched.
     */
    private static Field findDeclaredField(Class clazz, String name, Class type) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }

    /**
     * Tries clazz itself through declaredFieldLookup and then each interface clazz directly
     * implements, in getInterfaces order. The first match wins and null means no match.
     */
    private static Field findField2(Class clazz, String name, Class type) {
        Field field = declaredFieldLookup(clazz, name, type);
        if (field != null) {
            return field;
        } else {
            Class[] interfaces = clazz.getInterfaces();
            if (interfaces != null) {
                for (int i = 0; i < interfaces.length; i++) {
                    field = interfaceFieldLookup(interfaces[i], name, type);
                    if (field != null) {
                        return field;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Returns the Field for a slot and caches it in resolvedMembers on first success. The decoded
     * name holds three parts separated by '\b': a base-36 owner id, the field name and a base-36
     * type id. For example, "a\bname\bb" gives owner id 10, field name, and type id 11.
     */
    private static Field resolveField2(long asn) {
        int type = nameIndexForField(asn);
        Object fieldObj = resolvedMembers[type];
        if (fieldObj instanceof String) {
            int dot;

            // Parse out class, field name, and field type.
            String encoded = decodedNames[type];
            int ptr = 0;
            dot = encoded.indexOf('\b', ptr);
            Class owner = fieldOwnerClass(Long.parseLong(encoded.substring(ptr, dot), 36));
            ptr = dot + 1;
            dot = encoded.indexOf('\b', ptr);
            String fieldName = encoded.substring(ptr, dot);
            ptr = dot + 1;
            Class fieldType;
            fieldType = fieldTypeClass(Long.parseLong(encoded.substring(ptr), 36));

            // Iterate superclasses
            Class current = owner;

            do {
                Field field;
                field = fieldLookupInClass(current, fieldName, fieldType);
                if (field != null) {
                    // Storing the Field replaces the encoded String, so the next call with this
                    // slot skips parsing and searching.
                    resolvedMembers[type] = field;
                    return field;
                }

                // Iterate interfaces.
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        field = fieldLookupInInterface(interfaces[i], fieldName, fieldType);
                        if (field != null) {
                            resolvedMembers[type] = field;
                            return field;
                        }
                    }
                }

                if (current.getName().equals("")) {
                    StringBuffer sbuf = new StringBuffer();
                    // The message lists the owner, field type and field name of the failed lookup.
                    sbuf.append("").append(owner.getName()).append(' ').append(fieldType.getName()).append(' ').append(fieldName);
                    throw new RuntimeException(sbuf.toString());
                } else {
                    current = current.getSuperclass();
                    if (current == null) {
                        current = fieldFallbackClass(444026443424542L);
                    }
                }
            } while (true);
        }
        return (Field)fieldObj;
    }

    /**
     * Builds a fresh empty argument array on each call, for use with reflective invocation of a
     * method with no parameters.
     */
    private static Object[] emptyObjectArray() {
        return new Object[0];
    }

    /**
     * Wraps one value as a fresh one-element argument array for a reflective call.
     */
    private static Object[] singletonArray(Object obj) {
        return new Object[]{obj};
    }

    /**
     * Scans only the methods declared on clazz. A method matches when the name is equal, the
     * return type is the identical Class object, the parameter count equals ptypeCount and each
     * parameter type is identical in order. ptypes must hold at least ptypeCount entries. Returns
     * null when nothing matches.
     */
    private static Method findDeclaredMethod(Class clazz, String name, Class rtype, int ptypeCount, Class[] ptypes) {
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == rtype) {
                Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == ptypeCount) {
                    int i = 0;
                    while (true) {
                        if (i >= ptypeCount) {
                            return method;
                        }
                        if (parameterTypes[i] != ptypes[i]) {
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
     * Same order as findField2: the declared methods of clazz first, then each directly
     * implemented interface. The first hit is returned and null means none.
     */
    private static Method findMethod2(Class clazz, String name, Class rtype, int ptypeCount, Class[] ptypes) {
        Method method = declaredMethodLookup(clazz, name, rtype, ptypeCount, ptypes);
        if (method != null) {
            return method;
        } else {
            Class[] interfaces = clazz.getInterfaces();
            if (interfaces != null) {
                for (int i = 0; i < interfaces.length; i++) {
                    method = interfaceMethodLookup(interfaces[i], name, rtype, ptypeCount, ptypes);
                    if (method != null) {
                        return method;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Returns the Method for a slot and caches it on first success. The decoded name is an owner
     * id and a method name, then base-36 type ids, each followed by '\b'. The last id is the
     * return type and the rest are the parameters, in order.
     */
    private static Method resolveMethod3(long asn) {
        int type = nameIndexForMethod(asn);
        Object methodObj = resolvedMembers[type];
        if (methodObj instanceof String) {
            int dot;

            // Parse out class, method name, parameter types, and return type.
            String encoded = decodedNames[type];
            int ptr = 0;
            dot = encoded.indexOf('\b', ptr);
            Class owner = methodOwnerClass(Long.parseLong(encoded.substring(ptr, dot), 36));
            ptr = dot + 1;
            dot = encoded.indexOf('\b', ptr);
            String methodName = encoded.substring(ptr, dot);

            // Count the type entries after the name; the last one is the return type.
            int typeCount = -1;
            // Counts the separators after the name. For example, "o\bm\bA\bB\bR\b" has three, so A
            // and B are the two parameters and R is the return type. The trailing separator is
            // required, because the parse loop needs a separator after every id.
            int scan = dot;
            do {
                typeCount++;
                scan++;
            } while ((scan = encoded.indexOf('\b', scan)) > -1);
            int ptypeCount = typeCount - 1;
            Class[] ptypes = new Class[ptypeCount];

            ptr = dot + 1;
            Class rtype = null;
            // Each id is turned into a class by methodSignatureClass. The first ptypeCount go into
            // ptypes, and the last one is left in rtype.
            for (int i = 0; i < typeCount; i++) {
                int next = encoded.indexOf('\b', ptr);
                rtype = methodSignatureClass(Long.parseLong(encoded.substring(ptr, next), 36));
                if (i < ptypeCount) {
                    ptypes[i] = rtype;
                }
                ptr = next + 1;
            }

            // Iterate superclasses
            Class current = owner;
            Method method;

            // First pass: the owner and its superclasses, searched by methodLookupInClass. It
            // stops at the name check or when the fallback class would repeat the one just
            // searched, which keeps the walk from looping on a class with no superclass.
            do {
                method = methodLookupInClass(current, methodName, rtype, ptypeCount, ptypes);
                if (method != null) {
                    resolvedMembers[type] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searched = current;
                current = current.getSuperclass();
                if (current == null) {
                    current = methodFallbackClass(444026443424542L);
                    if (current == searched) {
                        break;
                    }
                }
            } while (true);
            // Second pass, run only when the class pass found nothing. It walks the same chain
            // again but looks in each class's directly implemented interfaces.
            current = owner;
            Class[] interfaces;
            do {
                interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        method = methodLookupInInterface(interfaces[i], methodName, rtype, ptypeCount, ptypes);
                        if (method != null) {
                            resolvedMembers[type] = method;
                            return method;
                        }
                    }
                }
                if (current.getName().equals("")) {
                    break;
                }
                current = current.getSuperclass();
                if (current == null) {
                    current = interfaceFallbackClass(444026443424542L);
                }
            } while (true);

            // The message lists the owner, return type, method name and parameter type names of
            // the failed lookup.
            StringBuffer sbuf = new StringBuffer();
            sbuf.append("").append(owner.getName()).append(' ').append(rtype.getName()).append(' ').append(methodName).append('(');
            for (int i = 0; i < ptypeCount; i++) {
                sbuf.append(ptypes[i].getName());
                if (i + 1 < ptypeCount) sbuf.append("");
            }
            sbuf.append(')');
            throw new RuntimeException(sbuf.toString());
        }
        return (Method)methodObj;
    }

    /**
     * Links a call site from an encoded description. The decrypted text splits into an opcode, an
     * owner class name, a member name and a method descriptor. The JVM opcodes invokevirtual (182)
     * and invokeinterface (185) are resolved as virtual methods and invokestatic (184) as static
     * ones. The handle is adapted to the call-site type and passed through a support object, whose
     * no-argument method yields the final target. Any failure becomes a BootstrapMethodError with
     * no cause.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String callName, final MethodType stackType, final String cypherText) {
        try {
            // Extract callsite values: opcode, owner class, member name, descriptor.
            String[] parts = decryptText(cypherText, -379183866).split(decryptText("", -1907979781));
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String memberName = parts[2];
            String descriptor = parts[3];
            Object adapter;
            try {
                ClassLoader classLoader = FastPlaceCheck.class.getClassLoader();
                Class ownerClass = Class.forName(ownerName);
                // The descriptor is parsed with this class's loader, so every type it names must
                // be visible to that loader.
                MethodType targetType = MethodType.fromMethodDescriptorString(descriptor, classLoader);

                // Retrieve target method handle.
                MethodHandle target;
                switch (opcode) {
                    case 182: case 185: target = lookup.findVirtual(ownerClass, memberName, targetType); break;
                    case 184: target = lookup.findStatic(ownerClass, memberName, targetType); break;
                    default: throw new BootstrapMethodError();
                }

                // Convert target method handle to required stack type.
                MethodHandle adapted = target.asType(stackType);

                // Instantiate support classes via reflection.
                Class supportClass = Class.forName(decryptText("", -1521824974));
                Class handleClass = Class.forName(decryptText("", 724063652));
                // The support class is built with the adapted handle and then given it again
                // through a method that takes the handle type. Both class names and the method
                // name come from decryptText.
                adapter = supportClass.getConstructor(handleClass).newInstance(adapted);
                supportClass.getMethod(decryptText("", -1024207079), handleClass).invoke(adapter, adapted);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            Method finish = adapter.getClass().getMethod(decryptText("", -1052581874));

            // Return a CallSite object associated with the final method handle.
            return new ConstantCallSite((MethodHandle) finish.invoke(adapter));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Decodes a hex string and XORs each byte with a key made from a 26-entry table, a rotating
     * size and the seed. The platform default charset turns the bytes into text.
     */
    private static String decryptText(String ctext, int decSeed) {
        byte[] plaintext = DatatypeConverter.parseHexBinary(ctext);

        // Decryption seed comes from the caller's method name.
        int subSeed = new Throwable().getStackTrace()[1].getMethodName().hashCode();

        for (int i = 0; i < plaintext.length; i++) {
            // Obtain cipher byte based on stream location.
            byte keyByte;
            // Selects the table byte by position modulo 26. Positions are never negative, so the
            // default branch is never taken.
            switch (i % 26) {
                case 0 -> keyByte = 83;
                case 1 -> keyByte = 31;
                case 2 -> keyByte = -77;
                case 3 -> keyByte = 107;
                case 4 -> keyByte = 26;
                case 5 -> keyByte = 59;
                case 6 -> keyByte = -5;
                case 7 -> keyByte = 55;
                case 8 -> keyByte = -77;
                case 9 -> keyByte = 80;
                case 10 -> keyByte = -84;
                case 11 -> keyByte = 104;
                case 12 -> keyByte = -113;
                case 13 -> keyByte = 8;
                case 14 -> keyByte = -104;
                case 15 -> keyByte = 110;
                case 16 -> keyByte = 7;
                case 17 -> keyByte = 116;
                case 18 -> keyByte = -31;
                case 19 -> keyByte = -94;
                case 20 -> keyByte = 121;
                case 21 -> keyByte = -27;
                case 22 -> keyByte = -126;
                case 23 -> keyByte = 51;
                case 24 -> keyByte = -33;
                case 25 -> keyByte = -6;
                default -> throw new BootstrapMethodError();
            }

            // Generate cipher key byte; the seed keeps changing across bytes.
            int rotSize = 26;
            // The bound decSeed % 3 is evaluated again after each change to decSeed. A negative
            // seed gives a bound of 0 or less, and -379183866 % 3 is 0, so that call skips the
            // loop. On a first pass with k = 0 the rotation leaves 26 unchanged, keyByte is XORed
            // with 25, and the size becomes 27.
            for (int k = 0; k < decSeed % 3; k++) {
                decSeed ^= subSeed;
                rotSize = rotSize >>> k | rotSize << -k;
                keyByte ^= rotSize - 1;
                rotSize++;
            }
            // The cast keeps only the low eight bits of the combined key. The changed decSeed
            // carries over into later bytes.
            plaintext[i] ^= (byte) (keyByte ^ (rotSize ^ decSeed));
        }
        return new String(plaintext);
    }

    /**
     * Throws t unchecked. The compiler infers T as RuntimeException at the call site, so checked
     * exceptions need no throws clause. The declared return type lets callers write throw
     * rethrow(x) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Stores the linking result for one call site, either a linked value or the LinkageError that
     * linking produced, in one of 61 shared cells.
     */
    private static final class CallSiteLinker {
        /**
         * One cell per helper index, 0 to 60. An empty cell means that site has not been linked
         * yet.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells =
                new AtomicReferenceArray<CallSiteLinker>(61);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first result stored in a cell wins. A thread that loses the race gets the cell's
         * existing value, so all threads use one linkage. A failure is stored too, so later calls
         * throw the same error without trying again.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored linkage failure on every use, otherwise returns the linked value.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args are the lookup, name, MethodType and text passed on to bootstrap. The result must
         * be a CallSite whose target type is exactly args[2], otherwise linking fails. Errors pass
         * through unchanged and other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)callSite).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first. It then passes
         * the result through an identity handle of the type in args[2], which fails when the value
         * does not fit that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective exception into the matching LinkageError. A LinkageError cause is
         * returned as is. Otherwise the default IncompatibleClassChangeError is replaced by
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError to match the exception, and
         * the cause, or the exception itself, is attached.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) return (LinkageError)cause.getCause();
            LinkageError result = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) result = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) result = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) result = new NoSuchFieldError(cause.getMessage());
            result.initCause(cause.getCause() == null?cause:cause.getCause());
            return result;
        }

        /**
         * Same unchecked rethrow as the outer class's helper, used by every call-site helper so
         * invoke failures keep their type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }

    /**
     * Cell 0: a void call site with no arguments, linked once and then invoked. The static
     * initializer calls it before the string table exists, so its target must not need that table.
     */
    private static void runStaticInit() {
        CallSiteLinker linkage = CallSiteLinker.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            mh.invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 1: the static method of this class used as the bootstrap for every other cell. Its type
     * must match bootstrapType exactly. A lookup failure is stored as a LinkageError and rethrown
     * to every helper from then on.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linkage = CallSiteLinker.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle mh = MethodHandles.lookup().findStatic(FastPlaceCheck.class, "", bootstrapType());
                linkage = CallSiteLinker.keep(1, mh, null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle)linkage.get();
    }

    /**
     * Must keep matching bootstrap's parameter list (Lookup, String, MethodType, String) and
     * Object result, or the findStatic in bootstrapHandle fails.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
    }

    /**
     * Type of the initialization call site in cell 0.
     */
    private static MethodType voidType() {
        return MethodType.methodType(void.class);
    }

    /**
     * Type of the helpers that turn one value into an argument array: cells 2, 5, 8, 15, 27 and
     * 30.
     */
    private static MethodType objectToArrayType() {
        return MethodType.methodType(Object[].class, Object.class);
    }

    /**
     * Type of the helpers that take a number pair and produce text: cells 3, 6, 9, 28 and 31. It
     * has the same shape as decodeString3.
     */
    private static MethodType intPairToStringType() {
        return MethodType.methodType(String.class, int.class, int.class);
    }

    /**
     * Type of the helpers that return a reflective Method from a long key. Each helper's
     * invokeExact and this type must agree exactly.
     */
    private static MethodType longToMethodType() {
        return MethodType.methodType(Method.class, long.class);
    }

    /**
     * Type of every exception-wrapping helper: one Object in, a RuntimeException out, which the
     * caller throws.
     */
    private static MethodType objectToExceptionType() {
        return MethodType.methodType(RuntimeException.class, Object.class);
    }

    /**
     * Type of the Field-returning helpers in cells 14 and 24.
     */
    private static MethodType longToFieldType() {
        return MethodType.methodType(Field.class, long.class);
    }

    /**
     * Type of the argument-array helper in cell 25, which takes no input.
     */
    private static MethodType emptyToArrayType() {
        return MethodType.methodType(Object[].class);
    }

    /**
     * Type of the reporting call in cell 33. Its parameters are the check, the player id, the
     * mode, the hack type and the message, all but the mode passed as Object. The boolean result
     * decides whether the punish step runs.
     */
    private static MethodType flagType() {
        return MethodType.methodType(boolean.class,
                Object.class, Object.class, int.class, Object.class, Object.class);
    }

    /**
     * Type of the slow-placement call in cell 36: check, player id and mode, with no result.
     */
    private static MethodType recordType() {
        return MethodType.methodType(void.class, Object.class, Object.class, int.class);
    }

    /**
     * Type of the violation-level call in cell 38: check and player in, int level out.
     */
    private static MethodType levelType() {
        return MethodType.methodType(int.class, Object.class, Object.class);
    }

    /**
     * Type of the slot-index helpers for classes, fields and methods. Each returns the int slot of
     * resolvedMembers for a long key, the same shape as decodeName.
     */
    private static MethodType longToIntType() {
        return MethodType.methodType(int.class, long.class);
    }

    /**
     * Type of the four field-search helpers, which take a class, a name and a type as Object. It
     * has the same shape as findDeclaredField and findField2 once widened.
     */
    private static MethodType fieldLookupType() {
        return MethodType.methodType(Field.class, Object.class, Object.class, Object.class);
    }

    /**
     * Type of the helpers that return a Class for a long key, used for owners, signature types and
     * fallbacks.
     */
    private static MethodType longToClassType() {
        return MethodType.methodType(Class.class, long.class);
    }

    /**
     * Type of the four method-search helpers: class, name, return type, parameter count and
     * parameter array. It matches findDeclaredMethod and findMethod2 once the references are
     * widened.
     */
    private static MethodType methodLookupType() {
        return MethodType.methodType(Method.class,
                Object.class, Object.class, Object.class, int.class, Class[].class);
    }

    /**
     * Cell 2. Every helper below follows this pattern. The first call links the site through
     * bootstrapHandle and CallSiteLinker.site and stores the result in the cell. Every call after
     * that invokes the cell's target with invokeExact, whose type must equal the helper's own
     * signature. Failures leave through pass with their original type.
     */
    private static Object[] cooldownKeyArgs(Object arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(2);
        if (linkage == null) {
            try {
                // Linking uses this class's own lookup, so the bootstrap resolves members with
                // this class's access rights.
                linkage = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            // invokeExact has no conversions. The cast to Object[] and the single Object argument
            // must match objectToArrayType exactly.
            return (Object[])mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 3: produces the cooldown key argument from its number pair. The constructor passes
     * -18472 and 5298.
     */
    private static String cooldownKeyText(int arg0, int arg1) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairToStringType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (String)mh.invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 4: returns the static Method that the constructor invokes to get the cooldown
     * configuration key.
     */
    private static Method cooldownKeyMethod(long arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (Method)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 5: wraps the punish key argument into the array passed to the reflective call.
     */
    private static Object[] punishKeyArgs(Object arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (Object[])mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 6: produces the punish key argument from its number pair. The constructor passes -18466
     * and 30475.
     */
    private static String punishKeyText(int arg0, int arg1) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairToStringType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(6, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (String)mh.invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 7: returns the static Method that yields the punish configuration key. It is called
     * with the same long as cells 4 and 10 but has its own cell and link.
     */
    private static Method punishKeyMethod(long arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(7, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (Method)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 8: wraps the limit key argument into the array passed to the reflective call.
     */
    private static Object[] limitKeyArgs(Object arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(8, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (Object[])mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 9: produces the limit key argument from its number pair. The constructor passes -18470
     * and -9667.
     */
    private static String limitKeyText(int arg0, int arg1) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairToStringType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(9, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (String)mh.invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 10: returns the static Method that yields the limit configuration key.
     */
    private static Method limitKeyMethod(long arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(10, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (Method)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 11: first wrapper for a failure while reading the player. Its result is caught and
     * passed on to the middle wrapper.
     */
    private static RuntimeException wrapHeldItemInner(Object arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(11, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (RuntimeException)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 12: middle wrapper in the held-item block. It receives the inner wrapper's result or a
     * failure from the flint-and-steel test.
     */
    private static RuntimeException wrapHeldItemMiddle(Object arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(12, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (RuntimeException)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 13: outermost wrapper in the held-item block. Its result is thrown from onBlockPlace.
     */
    private static RuntimeException wrapHeldItemOuter(Object arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(13, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (RuntimeException)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 14: returns the Field that is read from the plugin to get the object holding the
     * exemption method.
     */
    private static Field exemptHolderField(long arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(14, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (Field)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 15: wraps the player into the argument array for the exemption call.
     */
    private static Object[] exemptCheckArgs(Object arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(15, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (Object[])mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 16: returns the Method called on the holder to decide whether the player is exempt. It
     * must return Boolean, since the result is cast and unboxed.
     */
    private static Method exemptCheckMethod(long arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(16, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (Method)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 17: wraps failures from the creative, exemption and early-token steps before they reach
     * the outer wrapper.
     */
    private static RuntimeException wrapExemptInner(Object arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(17, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (RuntimeException)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 18: outer wrapper in the exemption block. Its result is thrown from onBlockPlace.
     */
    private static RuntimeException wrapExemptOuter(Object arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(18, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (RuntimeException)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 19: wraps a failure from the bone meal decision and is thrown directly, with no further
     * wrapping.
     */
    private static RuntimeException wrapBoneMealError(Object arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(19, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (RuntimeException)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 20: wraps a failure while reading the map or the player UUID and is thrown directly.
     */
    private static RuntimeException wrapHistoryError(Object arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(20, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (RuntimeException)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 21: first wrapper for a failure in the elapsed-time comparison.
     */
    private static RuntimeException wrapTimingInner(Object arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(21, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (RuntimeException)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 22: middle wrapper in the timing block. It receives the inner wrapper's result or a
     * failure from setting up the flag arguments.
     */
    private static RuntimeException wrapTimingMiddle(Object arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(22, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (RuntimeException)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 23: outermost timing wrapper. Its result is thrown from onBlockPlace.
     */
    private static RuntimeException wrapTimingOuter(Object arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(23);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(23, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (RuntimeException)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 24: returns the static Field whose value is the HackType passed to flagViolation.
     */
    private static Field hackTypeField(long arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(24);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(24, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (Field)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 25: builds the empty argument list for the player-text call.
     */
    private static Object[] playerTextArgs() {
        CallSiteLinker linkage = CallSiteLinker.cells.get(25);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", emptyToArrayType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(25, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (Object[])mh.invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 26: returns the no-argument method invoked on the player to get the text that starts
     * the violation message.
     */
    private static Method playerTextMethod(long arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(26);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(26, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (Method)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 27: wraps the middle message argument into the array passed to the static call.
     */
    private static Object[] messageMiddleArgs(Object arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(27);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(27, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (Object[])mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 28: produces the middle message argument from -18469 and 2967.
     */
    private static String messageMiddleText(int arg0, int arg1) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(28);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairToStringType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(28, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (String)mh.invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 29: returns the static Method that yields the text placed before the elapsed
     * milliseconds.
     */
    private static Method messageMiddleMethod(long arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(29);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(29, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (Method)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 30: wraps the closing message argument into the array passed to the static call.
     */
    private static Object[] messageEndArgs(Object arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(30);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(30, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (Object[])mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 31: produces the closing message argument from -18471 and 23773.
     */
    private static String messageEndText(int arg0, int arg1) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(31);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairToStringType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(31, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (String)mh.invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 32: returns the static Method that yields the text appended after the elapsed
     * milliseconds.
     */
    private static Method messageEndMethod(long arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(32);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(32, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (Method)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 33: reports a violation. onBlockPlace passes this check, the player UUID, the mode, the
     * hack type and the built message. A true result leads to the punish decision and false ends
     * handling.
     */
    private static boolean flagViolation(Object arg0, Object arg1, int arg2, Object arg3, Object arg4) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(33);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", flagType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(33, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (boolean)mh.invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 34: wraps a failure from the punish step's first tests before the outer toggle wrapper.
     */
    private static RuntimeException wrapToggleInner(Object arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(34);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(34, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (RuntimeException)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 35: outer toggle wrapper. Its result is thrown from onBlockPlace.
     */
    private static RuntimeException wrapToggleOuter(Object arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(35);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(35, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (RuntimeException)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 36: called for a placement at or beyond the cooldown, with this check, the player UUID
     * and mode 1. Handling ends after it.
     */
    private static void recordSlowPlace(Object arg0, Object arg1, int arg2) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(36);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", recordType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(36, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            mh.invokeExact(arg0, arg1, arg2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 37: first wrapper for a failure in the level block's early tests.
     */
    private static RuntimeException wrapLevelInner(Object arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(37);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(37, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (RuntimeException)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 38: returns the level that onBlockPlace compares with placeLimit. It receives this
     * check and the player.
     */
    private static int violationLevel(Object arg0, Object arg1) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(38);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(38, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", levelType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(38, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (int)mh.invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 39: middle wrapper in the level block. It receives the inner wrapper's result or a
     * failure from the token test.
     */
    private static RuntimeException wrapLevelMiddle(Object arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(39);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(39, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(39, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (RuntimeException)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 40: outermost level wrapper. Its result is thrown from onBlockPlace.
     */
    private static RuntimeException wrapLevelOuter(Object arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(40);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(40, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(40, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (RuntimeException)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 41: wraps a failure from the limit comparison or from setCancelled. Its result becomes
     * the error handed to the last wrapper.
     */
    private static RuntimeException wrapCancelInner(Object arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(41);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(41, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(41, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (RuntimeException)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 42: last wrapper in the decision loop. Its result is thrown from onBlockPlace.
     */
    private static RuntimeException wrapCancelOuter(Object arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(42);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(42, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(42, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (RuntimeException)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 43: gives resolveClass the slot of resolvedMembers for a long key. That slot's decoded
     * name must be ready before Class.forName runs.
     */
    private static int nameIndexForClass(long arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(43);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(43, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(43, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (int)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 44: first lookup in findField2, taking the class, name and type as Object.
     */
    private static Field declaredFieldLookup(Object arg0, Object arg1, Object arg2) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(44);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(44, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(44, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (Field)mh.invokeExact(arg0, arg1, arg2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 45: lookup run on each directly implemented interface in findField2.
     */
    private static Field interfaceFieldLookup(Object arg0, Object arg1, Object arg2) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(45);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(45, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(45, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (Field)mh.invokeExact(arg0, arg1, arg2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 46: gives resolveField2 the slot whose decoded text it parses.
     */
    private static int nameIndexForField(long arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(46);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(46, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(46, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (int)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 47: turns the base-36 owner id parsed in resolveField2 into the class where the field
     * search starts.
     */
    private static Class fieldOwnerClass(long arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(47);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(47, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(47, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (Class)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 48: turns the base-36 type id into the class that a field's type must equal.
     */
    private static Class fieldTypeClass(long arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(48);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(48, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(48, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (Class)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 49: field search in one class during resolveField2's superclass walk.
     */
    private static Field fieldLookupInClass(Object arg0, Object arg1, Object arg2) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(49);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(49, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(49, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (Field)mh.invokeExact(arg0, arg1, arg2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 50: field search in one interface during resolveField2's walk.
     */
    private static Field fieldLookupInInterface(Object arg0, Object arg1, Object arg2) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(50);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(50, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(50, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (Field)mh.invokeExact(arg0, arg1, arg2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 51: gives the class searched next when getSuperclass returns null in resolveField2.
     */
    private static Class fieldFallbackClass(long arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(51);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(51, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(51, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (Class)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 52: first lookup in findMethod2, with the class, name, return type, parameter count and
     * parameter array.
     */
    private static Method declaredMethodLookup(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(52);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(52, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(52, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (Method)mh.invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 53: lookup run on each directly implemented interface in findMethod2.
     */
    private static Method interfaceMethodLookup(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(53);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(53, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(53, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (Method)mh.invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 54: gives resolveMethod3 the slot whose decoded text it parses.
     */
    private static int nameIndexForMethod(long arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(54);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(54, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(54, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (int)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 55: turns the base-36 owner id into the class where the method search starts.
     */
    private static Class methodOwnerClass(long arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(55);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(55, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(55, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (Class)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 56: turns each base-36 signature id into a parameter or return class. It is called once
     * per type entry.
     */
    private static Class methodSignatureClass(long arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(56);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(56, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(56, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (Class)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 57: method search in one class during resolveMethod3's first pass.
     */
    private static Method methodLookupInClass(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(57);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(57, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(57, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (Method)mh.invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 58: gives the next class when the first pass runs out of superclasses. If it returns
     * the class just searched, the pass stops.
     */
    private static Class methodFallbackClass(long arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(58);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(58, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(58, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (Class)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 59: method search in one interface during resolveMethod3's second pass.
     */
    private static Method methodLookupInInterface(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(59);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(59, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(59, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (Method)mh.invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 60: gives the next class in the second pass when getSuperclass returns null. It uses
     * the same key as the other fallbacks but its own cell.
     */
    private static Class interfaceFallbackClass(long arg0) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(60);
        if (linkage == null) {
            try {
                linkage = CallSiteLinker.keep(60, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(60, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite)linkage.get()).getTarget();
            return (Class)mh.invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
}
