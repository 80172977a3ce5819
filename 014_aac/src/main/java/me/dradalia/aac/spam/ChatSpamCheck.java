/*
 * Screens chat for spam by limiting message counts, repeats of a player's own last message, and
 * text matching other players' recent messages. Each hit adds a weighted SPAM violation through
 * the inherited addViolation. Only when that returns true does the player get a cooldown, a notice
 * and, in some branches, a cancelled message. State lives in concurrent collections because onChat
 * runs off the main thread while the helper tasks run on it. The tasks reach that state through
 * the static accessors, resetting counts, lowering violations and clearing cooldown, mute and
 * last-message entries after fixed tick delays.
 */
package me.dradalia.aac.spam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.listener.Check;
import me.dradalia.aac.reflect.StringDecoder;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatSpamCheck extends Check {

    /**
     * Counts a player's messages only once ResetCountsTask has created their key, because onChat
     * increments existing keys but never adds one.
     */
    private Map<UUID, Integer> messageCounts = new ConcurrentHashMap<>();
    /**
     * Holds the latest message per player, removed 200 ticks later by ClearLastMessageTask; used
     * both for self-repeats and for cross-player matches.
     */
    private Map<UUID, String> lastMessages = new ConcurrentHashMap<>();
    /**
     * Shared by all players and filled only from the two matching loops in onChat, each add paired
     * with a task scheduled 100 ticks later.
     */
    private List<String> recentMessages = new CopyOnWriteArrayList<>();
    /**
     * Players who already got a violation; while in this set, a repeat offence first takes a
     * heavier violation branch.
     */
    private Set<UUID> cooldownPlayers = ConcurrentHashMap.newKeySet();
    private Set<UUID> mutedPlayers = ConcurrentHashMap.newKeySet();
    /**
     * Replaced by the configured list in the constructor.
     */
    private List<String> blockedPhrases = new ArrayList<>();
    /**
     * Defaults, overwritten in the constructor; Bukkit's getInt gives 0 for a missing key.
     */
    private int messageLimit = 5;
    private int cooldownTicks = 10;


    public ChatSpamCheck(AAC aac) {
        super(aac);
        // Snapshot of the shared flag, so Check.counter is only bumped when flipped was set at
        // construction.
        boolean flag = flipped;
        messageLimit = plugin.getConfig().getInt(messages[16]); // message limit per 10 seconds
        blockedPhrases = plugin.getConfig().getStringList(messages[15]);
        cooldownTicks = plugin.getConfig().getInt(messages[17]); // cooldown delay in ticks

        // At 20 ticks per second, 200 ticks is 10 seconds, so message counts start over every 10
        // seconds.
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new ResetCountsTask(this), 200L, 200L);
        // First run after 200 ticks, then every 300.
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new AddViolationTask(this), 200L, 300L);
        if (flag) {
            Check.counter++;
        }
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        boolean flag = flipped;
        // Holders of this permission skip every check, and their chat never enters any of the
        // collections.
        if (event.getPlayer().hasPermission(messages[4])) {
            return;
        }

        Player player = event.getPlayer();

        // A player muted by their previous message gets a weight-5 violation. The message is
        // cancelled only if addViolation returns true, and returning here also avoids restarting
        // the mute timer.
        if (mutedPlayers.contains(player.getUniqueId())) {
            if (addViolation(player.getUniqueId(), 5, HackType.SPAM, player.getName() + messages[3])) {
                event.setCancelled(true);
                player.sendMessage(AAC.prefix + plugin.lang.getMessage(messages[10]));
            }
            return;
        }

        if (messageCounts.containsKey(player.getUniqueId())) {
            messageCounts.put(player.getUniqueId(), messageCounts.get(player.getUniqueId()) + 1);

            // Equality, not at-least. With a limit of 5, only the fifth counted message in a reset
            // window triggers, while the sixth and later pass on. A limit of 0 never triggers,
            // because the count is already 1 at this point.
            if (messageCounts.get(player.getUniqueId()) == messageLimit) {

                // Repeat offender: if the weight-6 violation is refused, nothing else happens. If
                // it is accepted, the player is warned, and when flag is true control falls
                // through to the weight-4 branch as well.
                if (cooldownPlayers.contains(player.getUniqueId())) {
                    if (!addViolation(player.getUniqueId(), 6, HackType.SPAM, player.getName() + messages[12])) {
                        return;
                    }
                    player.sendMessage(AAC.prefix + plugin.lang.getMessage(messages[2]));
                    if (!flag) {
                        return;
                    }
                }
                if (addViolation(player.getUniqueId(), 4, HackType.SPAM, player.getName() + messages[9])) {
                    cooldownPlayers.add(player.getUniqueId());
                    player.sendMessage(AAC.prefix + plugin.lang.getMessage(messages[5]));
                    // ReleaseMuteTask drops the player from cooldownPlayers after 500 ticks and
                    // may toggle flipped.
                    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new ReleaseMuteTask(this, player), 500L);
                }
                // Leaves before the phrase and repeat checks and before muting; this branch never
                // cancels the message.
                return;
            }
        }

        String message = event.getMessage();
        // A message matching a listed phrase returns at once, skipping every later check and the
        // mute below. When flag is true, only the first phrase is tested.
        for (String blockedPhrase : blockedPhrases) {
            if (StringDecoder.matches(blockedPhrase, message)) {
                return;
            }
            if (flag) {
                break;
            }
        }
                // Same text as this player's own last message, which is still stored, so within
                // 200 ticks of it.
                if (lastMessages.containsKey(player.getUniqueId()) && StringDecoder.matches(message, lastMessages.get(player.getUniqueId()))) {
                    if (cooldownPlayers.contains(player.getUniqueId())) {
                        if (!addViolation(player.getUniqueId(), 4, HackType.SPAM, player.getName() + messages[13])) {
                            return;
                        }
                        player.sendMessage(AAC.prefix + plugin.lang.getMessage(messages[0]));
                        if (!flag) {
                            return;
                        }
                    }
                    // Weight 2 on a first offence; the cooldown set here is cleared by
                    // ReleaseCooldownTask after 400 ticks.
                    if (addViolation(player.getUniqueId(), 2, HackType.SPAM, player.getName() + messages[1])) {
                        cooldownPlayers.add(player.getUniqueId());
                        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new ReleaseCooldownTask(this, player), 400L);
                        player.sendMessage(AAC.prefix + plugin.lang.getMessage(messages[14]));
                    }
                    return;
                }
                // Example: A says "hi", then B says "hi" within 200 ticks, so B's copy enters
                // recentMessages through the loop below. C's "hi" within 100 ticks then matches
                // here, adding a weight-2 violation and cancelling C's message.
                for (String recentMessage : recentMessages) {
                    if (StringDecoder.matches(message, recentMessage)) {
                        // The text is recorded again before any violation, so a run of copies
                        // keeps the entry refreshed.
                        recentMessages.add(message);
                        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new ClearRecentMessageTask(this, message), 100L);

                        if (cooldownPlayers.contains(player.getUniqueId())) {
                            if (!addViolation(player.getUniqueId(), 3, HackType.SPAM, player.getName() + messages[6] + message + "")) {
                                return;
                            }
                            player.sendMessage(AAC.prefix + plugin.lang.getMessage(messages[8]));
                            event.setCancelled(true);
                            if (!flag) {
                                return;
                            }
                        }
                        if (addViolation(player.getUniqueId(), 2, HackType.SPAM, player.getName() + messages[11] + message + "")) {
                            player.sendMessage(AAC.prefix + plugin.lang.getMessage(messages[7]));
                            event.setCancelled(true);
                            cooldownPlayers.add(player.getUniqueId());
                            // Cooldown from this branch is cleared after 300 ticks.
                            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new ReleaseRepeatTask(this, player), 300L);
                        }
                        return;
                    }
                    if (flag) {
                        break;
                    }
                }
                // Compares against every stored last message. The sender's own message cannot
                // match here, since a match would have returned above, so each match is another
                // player's. One copy is added per match.
                for (String lastMessage : lastMessages.values()) {
                    if (StringDecoder.matches(message, lastMessage)) {
                        recentMessages.add(message);
                        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new ReleaseRecentMessageTask(this, message), 100L);
                    }
                    if (flag) {
                        break;
                    }
                }

                lastMessages.put(player.getUniqueId(), message);
                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new ClearLastMessageTask(this, player), 200L);

        // Every message that gets this far mutes the sender for cooldownTicks. A message sent in
        // that window takes the muted branch above instead of being checked.
        mutedPlayers.add(player.getUniqueId());
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new ClearChatCooldownTask(this, player), cooldownTicks);
    }


    /**
     * These accessors hand out the live collections for the helper tasks to read and change.
     */
    static Map getMessageCounts(ChatSpamCheck fastChatSpamCheck) {
        return fastChatSpamCheck.messageCounts;
    }

    /**
     * Lets AddViolationTask call the inherited reduceViolations.
     */
    static void reduceViolationsOf(ChatSpamCheck fastChatSpamCheck, UUID playerUUID, int i) {
        fastChatSpamCheck.reduceViolations(playerUUID, i);
    }

    static Set getCooldownPlayers(ChatSpamCheck fastChatSpamCheck) {
        return fastChatSpamCheck.cooldownPlayers;
    }

    static List getRecentMessages(ChatSpamCheck fastChatSpamCheck) {
        return fastChatSpamCheck.recentMessages;
    }

    static Map getLastMessages(ChatSpamCheck fastChatSpamCheck) {
        return fastChatSpamCheck.lastMessages;
    }

    static Set getMutedPlayers(ChatSpamCheck fastChatSpamCheck) {
        return fastChatSpamCheck.mutedPlayers;
    }

    /**
     * Cycles through five key values by index modulo 5 and XORs each char in place in the given
     * array. The result is interned.
     */
    private static String xorDecode(char[] c) {
        char[] msgChars = c;
        char[] d = msgChars;
        for (int i = 0, dLength = d.length; i < dLength; i++) {
            char msgChar = d[i];
            // Key expansion
            char key;
            switch (i % 5) {
                case 0:
                    key = (char) 0x2a;
                    break;
                case 1:
                    key = (char) 0x21;
                    break;
                case 2:
                    key = (char) 0x3d;
                    break;
                case 3:
                    key = (char) 0x70;
                    break;
                default:
                    key = (char) 0x6a;
                    break;
            }
            // XOR each character
            d[i] = (char) (msgChar ^ key);
        }

        return new String(d).intern();
    }
    /**
     * toCharArray gives a fresh array, so the in-place XOR in xorDecode never touches the source
     * string.
     */
    private static char[] xorChars(String s) {
        // Strings shorter than two characters get an extra XOR on the first character
        char[] msgChars = s.toCharArray();
        if (msgChars.length < 2) {
            msgChars[0] ^= 'j';
        }
        return msgChars;
    }

    /**
     * Indexed 0 to 17 by the constructor and onChat: config keys, a bypass permission, language
     * keys and suffixes appended to player names in violation text.
     */
    private static final String[] messages = {
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
    };
    // Toggled by ReleaseMuteTask; when set, changes the control flow of the checks
    public static boolean flipped;
}
