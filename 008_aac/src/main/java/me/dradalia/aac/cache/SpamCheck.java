/*
 * Decides, for each chat message, whether to let it pass, cancel it or report the sender under
 * HackType.SPAM, using per-player state held in concurrent collections keyed by UUID. The
 * constructor reads three config values and hands two recurring tasks to the server scheduler.
 * onChat then moves through a fixed order of gates: the exemption check, the cooldown set, the
 * violation count against maxViolations, bannedWords, the sender's last message, blockedMessages,
 * and finally every player's last message. Each time it flags or records something it hands a
 * small task to the scheduler, and that task later removes the entry, so the state is timed rather
 * than permanent.
 */
package me.dradalia.aac.cache;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.ViolationTracker;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Listens for AsyncPlayerChatEvent, which Bukkit may fire off the main server thread. Scheduled
 * tasks change the same state, so every mutable collection is a concurrent type except
 * bannedWords, which is only replaced in the constructor and then read.
 */
public class SpamCheck extends ViolationTracker {

    /**
     * Per-player count. onChat never creates entries here. It only increments a key that already
     * exists, and the new value decides whether the threshold branch runs.
     */
    private Map<UUID, Integer> violationCounts = new ConcurrentHashMap<>();
    /**
     * The last message from each player that got through every check. onChat writes it only at the
     * end of the full scan and hands a PlayerMapRemovalTask with 200 to the scheduler for it.
     */
    private Map<UUID, String> lastMessages = new ConcurrentHashMap<>();
    /**
     * A copy-on-write list, so the scan over it in onChat iterates a snapshot: a message appended
     * during that scan is not visited by the same scan. The list allows duplicates, and each add
     * is paired with its own StringListRemovalTask given 100.
     */
    private List<String> blockedMessages = new CopyOnWriteArrayList<>();
    /**
     * Players already flagged. Membership makes onChat choose the larger tracker numbers: 4
     * instead of 2 after a repeat of the last message, 3 instead of 2 on a blocked match, and 6
     * instead of 4 at the threshold. Entries are added together with a PlayerSetRemovalRetryTask.
     */
    private Set<UUID> spamming = ConcurrentHashMap.newKeySet();
    /**
     * Cooldown set. A player enters it after every message that passes all checks, and a
     * PlayerSetCleanupTask given muteDuration takes them out. While a player is in it, their next
     * message goes straight to the muted branch.
     */
    private Set<UUID> muted = ConcurrentHashMap.newKeySet();
    /**
     * Replaced in the constructor by a list read from config. If the two-string compare call
     * returns true for any entry, onChat ends handling before any repeat checks run.
     */
    private List<String> bannedWords = new ArrayList<>();
    /**
     * Default 5, overwritten from config. The threshold test uses ==, so only the increment that
     * lands exactly on this value triggers it. With 5, a count going from 4 to 5 triggers, but a
     * count of 6 falls through to the message checks.
     */
    private int maxViolations = 5;
    /**
     * Default 10, overwritten from config. It is widened to long and passed with
     * PlayerSetCleanupTask, so it controls how long a player stays in muted.
     */
    private int muteDuration = 10;
    /**
     * Read once into a local at the start of the constructor and of onChat. When true, the
     * constructor increments ViolationTracker.counter and onChat takes its alternate branches.
     */
    public static boolean bypassed;
    /**
     * Eighteen entries filled once by the static block. onChat and the constructor use them as
     * config keys and as suffixes on report texts.
     */
    private static final String[] messages;

    // Decodes the string table with a repeating five-value XOR key.
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        // Each output string has the same length as its input, since characters are transformed
        // one for one.
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                // The key is picked by position modulo 5. For example, position 7 gives 7 % 5 = 2
                // and key 33, and position 10 wraps back to key 80.
                switch (position % 5) {
                    case 0:
                        key = 80;
                        break;
                    case 1:
                        key = 101;
                        break;
                    case 2:
                        key = 33;
                        break;
                    case 3:
                        key = 118;
                        break;
                    default:
                        key = 11;
                        break;
                }
                // XOR with the same key is its own inverse, so applying the same step again gives
                // back the input characters.
                chars[position] = (char) (chars[position] ^ key);
            }
            // Interned so that equal entries share one String instance.
            decoded[index] = new String(chars).intern();
        }
        // Assigned only here, so the array is fully built before any constructor or handler reads
        // it.
        messages = decoded;
    }

    /**
     * Loads settings through the plugin and registers the recurring tasks. Any failure, including
     * a ClassCastException from the casts or a NullPointerException from unboxing a null Integer,
     * is rethrown unchanged and aborts construction.
     */
    public SpamCheck(AAC plugin) {
        super(plugin);
        boolean bypass = bypassed;
        try {
            // Each config value comes from a fresh call on the plugin with the same id. The
            // Integer result is unboxed straight into maxViolations.
            Object config = invokeHidden(this.plugin, 53126847191428558L, ReflectionHelper.noArguments());
            maxViolations = (Integer) invokeHidden(config, 77627584005512867L, ReflectionHelper.arguments(messages[2]));
            Object wordsConfig = invokeHidden(this.plugin, 53126847191428558L, ReflectionHelper.noArguments());
            // A raw List cast. Element types are not checked here, but the word scan in onChat
            // casts each element to String when it uses it.
            bannedWords = (List) invokeHidden(wordsConfig, 77700924282156693L, ReflectionHelper.arguments(messages[1]));
            Object muteConfig = invokeHidden(this.plugin, 53126847191428558L, ReflectionHelper.noArguments());
            this.muteDuration = (Integer) invokeHidden(muteConfig, 77627584005512867L, ReflectionHelper.arguments(messages[0]));
            // Two tasks are handed to the scheduler, with 200 and 200, and with 200 and 300. Both
            // receive this, so they work on this instance's state.
            invokeHidden(Bukkit.getServer().getScheduler(), 53373793903658523L,
                    ReflectionHelper.arguments(this.plugin, new PlayerTrackingTask(this), 200L, 200L));
            invokeHidden(Bukkit.getServer().getScheduler(), 53373793903658523L,
                    ReflectionHelper.arguments(this.plugin, new PlayerStateTask(this), 200L, 300L));
            // Runs only when the static flag was set at entry. In that case it also changes the
            // inherited counter, which is shared state.
            if (bypass) {
                ViolationTracker.counter++;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Takes the sender's UUID through the same call on the player each time and routes the message
     * through the gates in order. Every branch that flags the sender first calls the tracker
     * method on this with the UUID, a number, HackType.SPAM and a text built from the player name.
     * Its boolean result then decides whether the sender is told, the event is cancelled or the
     * sender is added to spamming.
     */
    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        try {
            boolean bypass = bypassed;
            // The player object comes from the event and is cast to Player. It is fetched again
            // after the exemption check, and every later call uses that second value.
            Player player = (Player) invokeHidden(event, 160064460553783881L, ReflectionHelper.noArguments());
            if (!bypass) {
                // A boolean check on the player, keyed by messages[8]. When it returns true, the
                // handler returns before reading or changing any state.
                boolean exempt = (Boolean) invokeHidden(player, 63925132918296801L, ReflectionHelper.arguments(messages[8]));
                if (exempt) {
                    return;
                }
                player = (Player) invokeHidden(event, 160064460553783881L, ReflectionHelper.noArguments());
            }
            // result holds 0 or 1 and is reused for several flags. Here it means the sender is in
            // muted.
            int result = muted.contains((UUID) invokeHidden(player, 51508094895064768L, ReflectionHelper.noArguments())) ? 1 : 0;
            checkCounts:
            {
                if (!bypass) {
                    // Muted branch. The tracker is called with 5. Only when it returns true does
                    // the handler pass true to the event and send the prefixed config text for
                    // messages[6]. The handler returns in both cases, so a muted sender's message
                    // never reaches the later checks.
                    if (result != 0) {
                        Object uniqueId = invokeHidden(player, 51508094895064768L, ReflectionHelper.noArguments());
                        String name = (String) invokeHidden(player, 66152051670460634L, ReflectionHelper.noArguments());
                        result = (Boolean) invokeHidden(this, 60249346332215337L,
                                ReflectionHelper.arguments(uniqueId, 5, HackType.SPAM, name + messages[9])) ? 1 : 0;
                    } else {
                        // Not muted. result now means a count entry exists, and the break leaves
                        // this block with that flag.
                        result = violationCounts.containsKey((UUID) invokeHidden(player, 51508094895064768L, ReflectionHelper.noArguments())) ? 1 : 0;
                        if (!bypass) {
                            break checkCounts;
                        }
                    }
                    if (result != 0) {
                        invokeHidden(event, 160223897001019066L, ReflectionHelper.arguments(true));
                        invokeHidden(player, 71071498467704141L, ReflectionHelper.arguments(AAC.prefix
                                + (String) invokeHidden(plugin.configManager, 70088118026089240L, ReflectionHelper.arguments(messages[6]))));
                    }
                    return;
                }
            }
            Object value = null;
            int step;
            if (!bypass) {
                // Increments an existing count. For example, a stored 3 becomes 4 and is also kept
                // in value for step 0.
                if (result != 0) {
                    violationCounts.put((UUID) invokeHidden(player, 51508094895064768L, ReflectionHelper.noArguments()),
                            violationCounts.get((UUID) invokeHidden(player, 51508094895064768L, ReflectionHelper.noArguments())) + 1);
                    value = violationCounts.get((UUID) invokeHidden(player, 51508094895064768L, ReflectionHelper.noArguments()));
                    // The dispatch loop runs in this order: step 0 loads the new count into
                    // result, step 1 compares it with maxViolations, and step 2 runs the message
                    // checks. Players with no count entry start directly at step 2.
                    step = 0;
                } else {
                    step = 2;
                }
            } else {
                step = 1;
            }
            dispatch:
            while (true) {
                SpamCheck check;
                switch (step) {
                    case 0:
                        result = (Integer) value;
                        step = 1;
                        continue;
                    case 1:
                        if (!bypass) {
                            // Exactly equal to the maximum: the switch breaks out to the threshold
                            // branch, which rechecks spamming. Any other count goes on to the
                            // message checks.
                            if (result == maxViolations) {
                                check = this;
                                break;
                            }
                            step = 2;
                            continue;
                        }
                        break dispatch;
                    default: {
                        // The message text read from the event. It is compared by the static call
                        // that takes two strings and returns a boolean.
                        String message = (String) invokeHidden(event, 160505059410772670L, ReflectionHelper.noArguments());
                        check = this;
                        if (!bypass) {
                            value = check.bannedWords.iterator();
                            if (!bypass) {
                                Iterator words = (Iterator) value;
                                SpamCheck current;
                                while (true) {
                                    boolean matched;
                                    wordScan:
                                    {
                                        if (words.hasNext()) {
                                            // Compares a banned-word entry with the message. The
                                            // static method is invoked with a null target. If the
                                            // result is true, the handler returns at once and
                                            // leaves all state unchanged.
                                            matched = (Boolean) invokeHidden(null, 160995468431832895L,
                                                    ReflectionHelper.arguments((String) words.next(), message));
                                            if (bypass) {
                                                break wordScan;
                                            }
                                            if (matched) {
                                                return;
                                            }
                                            if (!bypass) {
                                                continue;
                                            }
                                        }
                                        current = this;
                                        if (bypass) {
                                            break;
                                        }
                                        // After the word list is exhausted, matched means the
                                        // sender has a stored last message.
                                        matched = current.lastMessages.containsKey((UUID) invokeHidden(player, 51508094895064768L, ReflectionHelper.noArguments()));
                                    }
                                    duplicateCheck:
                                    {
                                        lastMessageCheck:
                                        {
                                            noLastMessage:
                                            {
                                                if (!bypass) {
                                                    if (!matched) {
                                                        break noLastMessage;
                                                    }
                                                    // Compares the new message with the sender's own
                                                    // stored message.
                                                    matched = (Boolean) invokeHidden(null, 160995468431832895L, ReflectionHelper.arguments(message,
                                                            lastMessages.get((UUID) invokeHidden(player, 51508094895064768L, ReflectionHelper.noArguments()))));
                                                }
                                                if (bypass) {
                                                    break duplicateCheck;
                                                }
                                                // The comparison matched, so the repeat branch runs,
                                                // and matched is reused to hold whether the sender
                                                // is already in spamming.
                                                if (matched) {
                                                    current = this;
                                                    break lastMessageCheck;
                                                }
                                            }
                                            // Reached when there is no stored message or the
                                            // comparison did not match. The break leaves the word
                                            // loop, and the blocked-message scan starts.
                                            current = this;
                                            if (!bypass) {
                                                break;
                                            }
                                        }
                                        matched = current.spamming.contains((UUID) invokeHidden(player, 51508094895064768L, ReflectionHelper.noArguments()));
                                    }
                                    spamPenalty:
                                    {
                                        if (!bypass) {
                                            int stage;
                                            // Already in spamming: the tracker is called with 4,
                                            // and if that returns true the player gets the text
                                            // for messages[5]. The handler then returns without
                                            // cancelling the event and without adding anything.
                                            if (matched) {
                                                Object uniqueId = invokeHidden(player, 51508094895064768L, ReflectionHelper.noArguments());
                                                String name = (String) invokeHidden(player, 66152051670460634L, ReflectionHelper.noArguments());
                                                matched = (Boolean) invokeHidden(this, 60249346332215337L,
                                                        ReflectionHelper.arguments(uniqueId, 4, HackType.SPAM, name + messages[13]));
                                                stage = 0;
                                            } else {
                                                stage = 1;
                                            }
                                            while (true) {
                                                if (stage == 0) {
                                                    if (matched) {
                                                        invokeHidden(player, 71071498467704141L, ReflectionHelper.arguments(AAC.prefix
                                                                + (String) invokeHidden(plugin.configManager, 70088118026089240L, ReflectionHelper.arguments(messages[5]))));
                                                        if (bypass) {
                                                            stage = 1;
                                                            continue;
                                                        }
                                                    }
                                                    return;
                                                }
                                                // Not yet in spamming: the tracker is called with 2
                                                // and the result is kept in matched for the step
                                                // below.
                                                Object uniqueId = invokeHidden(player, 51508094895064768L, ReflectionHelper.noArguments());
                                                String name = (String) invokeHidden(player, 66152051670460634L, ReflectionHelper.noArguments());
                                                matched = (Boolean) invokeHidden(this, 60249346332215337L,
                                                        ReflectionHelper.arguments(uniqueId, 2, HackType.SPAM, name + messages[11]));
                                                if (!bypass) {
                                                    if (!bypass) {
                                                        break;
                                                    }
                                                    break spamPenalty;
                                                }
                                                stage = 0;
                                            }
                                        }
                                        if (!bypass) {
                                            // A false result ends handling. A true result adds the
                                            // sender to spamming, hands a
                                            // PlayerSetRemovalRetryTask with 400 to the scheduler,
                                            // and then sends the text for messages[17].
                                            if (!matched) {
                                                return;
                                            }
                                            spamming.add((UUID) invokeHidden(player, 51508094895064768L, ReflectionHelper.noArguments()));
                                            ((Integer) invokeHidden(Bukkit.getServer().getScheduler(), 50953728392770176L,
                                                    ReflectionHelper.arguments(plugin, new PlayerSetRemovalRetryTask(this, player), 400L))).intValue();
                                        }
                                    }
                                    invokeHidden(player, 71071498467704141L, ReflectionHelper.arguments(AAC.prefix
                                            + (String) invokeHidden(plugin.configManager, 70088118026089240L, ReflectionHelper.arguments(messages[17]))));
                                    return;
                                }
                                // Scans blockedMessages. The first entry that the compare call
                                // matches against the message ends the scan, and handling ends
                                // with it.
                                Iterator<String> candidates = current.blockedMessages.iterator();
                                boolean duplicate = false;
                                int phase;
                                while (true) {
                                    blockedScan:
                                    {
                                        if (candidates.hasNext()) {
                                            duplicate = (Boolean) invokeHidden(null, 160995468431832895L,
                                                    ReflectionHelper.arguments(message, candidates.next()));
                                            if (!bypass) {
                                                if (!bypass) {
                                                    if (!duplicate) {
                                                        if (bypass) {
                                                            break blockedScan;
                                                        }
                                                        continue;
                                                    }
                                                    // Appends the message again even though a matching
                                                    // entry already exists. Each copy gets its own
                                                    // StringListRemovalTask with 100.
                                                    blockedMessages.add(message);
                                                    invokeHidden(Bukkit.getServer().getScheduler(), 50953728392770176L,
                                                            ReflectionHelper.arguments(plugin, new StringListRemovalTask(this, message), 100L));
                                                    duplicate = spamming.contains((UUID) invokeHidden(player, 51508094895064768L, ReflectionHelper.noArguments()));
                                                }
                                                if (!bypass) {
                                                    int stage;
                                                    // Already in spamming: the tracker is called with 3
                                                    // and the message text is appended to the report. If
                                                    // that returns true, the text for messages[3] is
                                                    // sent and the event is cancelled, then the handler
                                                    // returns.
                                                    if (duplicate) {
                                                        Object uniqueId = invokeHidden(player, 51508094895064768L, ReflectionHelper.noArguments());
                                                        String name = (String) invokeHidden(player, 66152051670460634L, ReflectionHelper.noArguments());
                                                        duplicate = (Boolean) invokeHidden(this, 60249346332215337L,
                                                                ReflectionHelper.arguments(uniqueId, 3, HackType.SPAM, name + messages[14] + message));
                                                        stage = 0;
                                                    } else {
                                                        stage = 1;
                                                    }
                                                    while (true) {
                                                        if (stage == 0) {
                                                            if (duplicate) {
                                                                invokeHidden(player, 71071498467704141L, ReflectionHelper.arguments(AAC.prefix
                                                                        + (String) invokeHidden(plugin.configManager, 70088118026089240L, ReflectionHelper.arguments(messages[3]))));
                                                                invokeHidden(event, 160223897001019066L, ReflectionHelper.arguments(true));
                                                                if (bypass) {
                                                                    stage = 1;
                                                                    continue;
                                                                }
                                                            }
                                                            return;
                                                        }
                                                        // Not in spamming: the tracker is called with 2. The
                                                        // result decides whether the branch below runs.
                                                        Object uniqueId = invokeHidden(player, 51508094895064768L, ReflectionHelper.noArguments());
                                                        String name = (String) invokeHidden(player, 66152051670460634L, ReflectionHelper.noArguments());
                                                        duplicate = (Boolean) invokeHidden(this, 60249346332215337L,
                                                                ReflectionHelper.arguments(uniqueId, 2, HackType.SPAM, name + messages[12] + message));
                                                        if (!bypass) {
                                                            if (!bypass) {
                                                                break;
                                                            }
                                                            return;
                                                        }
                                                        stage = 0;
                                                    }
                                                }
                                                // Sends the text for messages[15], cancels the
                                                // event, and adds the sender to spamming with a
                                                // PlayerSetRemovalRetryTask given 300. The return
                                                // below runs whatever the tracker said.
                                                if (!bypass && duplicate) {
                                                    invokeHidden(player, 71071498467704141L, ReflectionHelper.arguments(AAC.prefix
                                                            + (String) invokeHidden(plugin.configManager, 70088118026089240L, ReflectionHelper.arguments(messages[15]))));
                                                    invokeHidden(event, 160223897001019066L, ReflectionHelper.arguments(true));
                                                    spamming.add((UUID) invokeHidden(player, 51508094895064768L, ReflectionHelper.noArguments()));
                                                    ((Integer) invokeHidden(Bukkit.getServer().getScheduler(), 50953728392770176L,
                                                            ReflectionHelper.arguments(plugin, new PlayerSetRemovalRetryTask(this, player), 300L))).intValue();
                                                }
                                                return;
                                            }
                                            phase = 1;
                                            break;
                                        }
                                    }
                                    // No blocked entry matched, so the message is next compared
                                    // with the stored last message of every player, the sender
                                    // included.
                                    candidates = lastMessages.values().iterator();
                                    phase = 0;
                                    break;
                                }
                                // Phase 0 stores hasNext in duplicate and phase 1 consumes one
                                // element. For example, with two stored messages the phases run 0,
                                // 1, 0, 1, 0, and the final phase 1 sees false and records the
                                // message.
                                while (true) {
                                    if (phase != 0) {
                                        if (duplicate) {
                                            // A match does not cancel or stop the scan. It only
                                            // adds the message to blockedMessages with a
                                            // StringListRemovalTask given 100, so a later copy of
                                            // it would hit the blocked scan.
                                            boolean similar = (Boolean) invokeHidden(null, 160995468431832895L,
                                                    ReflectionHelper.arguments(message, candidates.next()));
                                            if (bypass) {
                                                return;
                                            }
                                            if (!bypass && similar) {
                                                blockedMessages.add(message);
                                                ((Integer) invokeHidden(Bukkit.getServer().getScheduler(), 50953728392770176L,
                                                        ReflectionHelper.arguments(plugin, new StringListRemovalTask(this, message), 100L))).intValue();
                                            }
                                            if (!bypass) {
                                                phase = 0;
                                                continue;
                                            }
                                        }
                                        // The message passed every gate. It is stored as the
                                        // sender's last message with a removal task given 200, and
                                        // the sender enters muted for muteDuration. This is the
                                        // only place onChat writes to lastMessages or muted.
                                        lastMessages.put((UUID) invokeHidden(player, 51508094895064768L, ReflectionHelper.noArguments()), message);
                                        invokeHidden(Bukkit.getServer().getScheduler(), 50953728392770176L,
                                                ReflectionHelper.arguments(plugin, new PlayerMapRemovalTask(this, player), 200L));
                                        muted.add((UUID) invokeHidden(player, 51508094895064768L, ReflectionHelper.noArguments()));
                                        ((Integer) invokeHidden(Bukkit.getServer().getScheduler(), 50953728392770176L,
                                                ReflectionHelper.arguments(plugin, new PlayerSetCleanupTask(this, player), (long) this.muteDuration))).intValue();
                                        return;
                                    }
                                    duplicate = candidates.hasNext();
                                    phase = 1;
                                }
                            }
                            step = 0;
                            continue;
                        }
                        break;
                    }
                }
                // Threshold branch. result now means the sender is already in spamming.
                result = check.spamming.contains((UUID) invokeHidden(player, 51508094895064768L, ReflectionHelper.noArguments())) ? 1 : 0;
                break;
            }
            if (!bypass) {
                int stage;
                // Already in spamming: the tracker is called with 6. If that returns true, the
                // text for messages[4] is sent and the handler returns without cancelling the
                // event.
                if (result != 0) {
                    Object uniqueId = invokeHidden(player, 51508094895064768L, ReflectionHelper.noArguments());
                    String name = (String) invokeHidden(player, 66152051670460634L, ReflectionHelper.noArguments());
                    result = (Boolean) invokeHidden(this, 60249346332215337L,
                            ReflectionHelper.arguments(uniqueId, 6, HackType.SPAM, name + messages[10])) ? 1 : 0;
                    stage = 0;
                } else {
                    stage = 1;
                }
                while (true) {
                    if (stage == 0) {
                        if (result != 0) {
                            invokeHidden(player, 71071498467704141L, ReflectionHelper.arguments(AAC.prefix
                                    + (String) invokeHidden(plugin.configManager, 70088118026089240L, ReflectionHelper.arguments(messages[4]))));
                            if (bypass) {
                                stage = 1;
                                continue;
                            }
                        }
                        return;
                    }
                    // Not in spamming: the tracker is called with 4. The result decides whether
                    // the step below runs.
                    Object uniqueId = invokeHidden(player, 51508094895064768L, ReflectionHelper.noArguments());
                    String name = (String) invokeHidden(player, 66152051670460634L, ReflectionHelper.noArguments());
                    result = (Boolean) invokeHidden(this, 60249346332215337L,
                            ReflectionHelper.arguments(uniqueId, 4, HackType.SPAM, name + messages[7])) ? 1 : 0;
                    if (!bypass) {
                        if (!bypass) {
                            break;
                        }
                        return;
                    }
                    stage = 0;
                }
            }
            // A true result adds the sender to spamming, sends the text for messages[16] and hands
            // a PlayerSetRemovalRetryTask with 500 to the scheduler. Like the other branches, it
            // does not cancel the chat event.
            if (!bypass && result != 0) {
                spamming.add((UUID) invokeHidden(player, 51508094895064768L, ReflectionHelper.noArguments()));
                invokeHidden(player, 71071498467704141L, ReflectionHelper.arguments(AAC.prefix
                        + (String) invokeHidden(plugin.configManager, 70088118026089240L, ReflectionHelper.arguments(messages[16]))));
                ((Integer) invokeHidden(Bukkit.getServer().getScheduler(), 50953728392770176L,
                        ReflectionHelper.arguments(plugin, new PlayerSetRemovalRetryTask(this, player), 500L))).intValue();
            }
        } catch (Throwable thrown) {
            // Any failure in the chain of reflective calls, such as a bad cast or unboxing a null,
            // propagates as the original throwable.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The static getters in this block return the field itself, not a copy. Package-level callers
     * therefore change the same collections that onChat reads.
     */
    static Map getViolationCounts(SpamCheck check) {
        return check.violationCounts;
    }

    /**
     * Forwards the UUID and amount to an instance method on check, looked up by id. Whatever that
     * method throws is passed through unchanged.
     */
    static void updateViolations(SpamCheck check, UUID uuid, int amount) {
        try {
            invokeHidden(check, 69314713681722846L, ReflectionHelper.arguments(uuid, amount));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static Set getSpamming(SpamCheck check) {
        return check.spamming;
    }

    static List getBlockedMessages(SpamCheck check) {
        return check.blockedMessages;
    }

    static Map getLastMessages(SpamCheck check) {
        return check.lastMessages;
    }

    static Set getMuted(SpamCheck check) {
        return check.muted;
    }

    // Looks up a method by its id and invokes it, rethrowing whatever the invoked method threw.
    private static Object invokeHidden(Object target, long methodId, Object[] arguments) throws Throwable {
        // The Method is resolved for each call by its numeric id, with no caching here.
        Method method = ReflectionHelper.lookup(methodId);
        try {
            // A null target is accepted by Method.invoke for static methods, which is how the
            // two-string compare calls in onChat are made.
            return method.invoke(target, arguments);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast is not checked at runtime, so the throwable leaves the
        // method as is. The RuntimeException return type lets callers write throw sneakyThrow(...)
        // so that no return statement is needed after it.
        throw (T) thrown;
    }
}
