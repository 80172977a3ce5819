/*
 * Detects chat spam by running each chat message through a fixed series of checks, any of which
 * can flag the player, send them a language message and end the handler early. The order is:
 * bypass permission, silenced players, the per-player message count that ResetCountTask keeps
 * zeroing, blocked patterns, the player's own last message, a shared list of recent messages, and
 * finally the last messages of all players. A message that passes every check is stored as the
 * player's last message, the player is silenced, and delayed tasks are scheduled that receive this
 * check and the player. The collections are concurrent because the chat event usually fires off
 * the main thread, while scheduled tasks such as ResetCountTask reach the same collections through
 * the static accessors.
 */
package me.dradalia.aac.chat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.Check;
import me.dradalia.aac.linkage2.PluginDisabler;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.scheduler.BukkitScheduler;

public class ChatSpamCheck extends Check {

    /**
     * Map of player -> message count.
     */
    private Map<UUID, Integer> messageCounts = new ConcurrentHashMap<>();
    /**
     * Holds each player's latest message that passed every check; it is compared against that
     * player's next message and against everyone's new messages.
     */
    private Map<UUID, String> lastMessages = new ConcurrentHashMap<>();
    /**
     * A message can be added here several times, once for each last message it resembles.
     */
    private List<String> recentMessages = new CopyOnWriteArrayList<>();
    private Set<UUID> warnedPlayers = ConcurrentHashMap.newKeySet();
    private Set<UUID> silencedPlayers = ConcurrentHashMap.newKeySet();

    /**
     * Read from config; a message similar to any pattern skips all later checks, so it is never
     * stored and never silences the sender.
     */
    private List<String> blockedPatterns = new ArrayList<>();

    /**
     * These defaults are replaced in the constructor; Bukkit's getInt returns 0 for a missing key,
     * and a maxRepeats of 0 never fires because counts only reach 1 or more.
     */
    private int maxRepeats = 5;
    private int mutePeriod = 10;

    /**
     * Read by ResetCountTask on each run; when true, that task stops after the first online
     * player.
     */
    public static boolean disabled;

    public ChatSpamCheck(AAC plugin) {
        super(plugin);

        this.maxRepeats = this.plugin.getConfig().getInt(messages[1]);
        this.blockedPatterns = this.plugin.getConfig().getStringList(messages[2]);
        this.mutePeriod = this.plugin.getConfig().getInt(messages[0]);

        // Delays are in server ticks: counts reset every 200 ticks (10 s at 20 ticks per second),
        // and the expiry task first runs after 200 ticks and then every 300.
        getScheduler().scheduleSyncRepeatingTask(this.plugin, new ResetCountTask(this), 200, 200);
        getScheduler().scheduleSyncRepeatingTask(this.plugin, new ExpireSilenceTask(this), 200, 300);
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {

        // Check for bypass permission
        if (event.getPlayer().hasPermission(messages[12]))
            return;

        Player p = event.getPlayer();

        // Check to see if they're on silence
        if (silencedPlayers.contains(p.getUniqueId())) {

            // Flag for silence evasion
            if (!flag(p.getUniqueId(), 5, HackType.SPAM, p.getName() + messages[3]))
                return;

            // Cancel the event and tell them
            event.setCancelled(true);
            p.sendMessage(AAC.prefix + plugin.language.get(messages[14]));
            return;
        }

        // Count the message if the player is tracked
        if (messageCounts.containsKey(p.getUniqueId())) {
            // The count is compared with ==, so only the message that reaches maxRepeats triggers.
            // With 5: the reset sets 0, the fifth message makes it 5 and is flagged, and the sixth
            // makes it 6 and falls through to the later checks.
            messageCounts.put(p.getUniqueId(), messageCounts.get(p.getUniqueId()) + 1);

            if (messageCounts.get(p.getUniqueId()) == maxRepeats) {

                // Flag and handle
                if (warnedPlayers.contains(p.getUniqueId())) {
                    // A player who was already warned is flagged with 6 instead of 4; neither
                    // count branch cancels the message.
                    if (!flag(p.getUniqueId(), 6, HackType.SPAM, p.getName() + messages[6]))
                        return;

                    p.sendMessage(AAC.prefix + plugin.language.get(messages[15]));
                    return;
                }

                if (!flag(p.getUniqueId(), 4, HackType.SPAM, p.getName() + messages[5]))
                    return;

                warnedPlayers.add(p.getUniqueId());
                p.sendMessage(AAC.prefix + plugin.language.get(messages[4]));

                // Put them back after a while
                getScheduler().scheduleSyncDelayedTask(plugin, new UnwarnTask(this, p), 500);
                return;
            }
        }

        // Check the blocked patterns
        for (String pattern : blockedPatterns) {
            if (PluginDisabler.isSimilar(pattern, event.getMessage()))
                return;
        }

        // Check against their last message
        if (lastMessages.containsKey(p.getUniqueId()) && PluginDisabler.isSimilar(event.getMessage(), lastMessages.get(p.getUniqueId()))) {

            // Check to see if they've already been warned
            if (warnedPlayers.contains(p.getUniqueId())) {
                if (!flag(p.getUniqueId(), 4, HackType.SPAM, p.getName() + messages[13]))
                    return;

                p.sendMessage(AAC.prefix + plugin.language.get(messages[11]));
                return;
            }

            if (!flag(p.getUniqueId(), 2, HackType.SPAM, p.getName() + messages[8]))
                return;

            warnedPlayers.add(p.getUniqueId());
            getScheduler().scheduleSyncDelayedTask(plugin, new WarnTask(this, p), 400);
            p.sendMessage(AAC.prefix + plugin.language.get(messages[10]));
            return;
        }

        // Check for similarities
        boolean similarity = false;
        // Any one match is enough, so the scan stops at the first similar recent message.
        for (String compare : recentMessages) {
            if (PluginDisabler.isSimilar(event.getMessage(), compare)) {
                similarity = true;
                break;
            }
        }

        if (similarity) {
            // The message is appended again, so repeated messages keep piling up in the shared
            // list.
            recentMessages.add(event.getMessage());
            getScheduler().scheduleSyncDelayedTask(plugin, new RepeatWarnTask(this, event.getMessage()), 100);

            if (!warnedPlayers.contains(p.getUniqueId())) {
                if (!flag(p.getUniqueId(), 2, HackType.SPAM, p.getName() + messages[7] + event.getMessage() + ""))
                    return;

                p.sendMessage(AAC.prefix + plugin.language.get(messages[17]));

                // Unlike the count and last-message branches, this branch cancels the message for
                // both first and repeat offenders.
                event.setCancelled(true);

                warnedPlayers.add(p.getUniqueId());
                getScheduler().scheduleSyncDelayedTask(plugin, new MuteTask(this, p), 300);
                return;
            }

            if (!flag(p.getUniqueId(), 3, HackType.SPAM, p.getName() + messages[9] + event.getMessage() + ""))
                return;

            p.sendMessage(AAC.prefix + plugin.language.get(messages[16]));
            event.setCancelled(true);
            return;
        }

        // Check against the last messages of all players
        for (String compare : lastMessages.values()) {
            if (PluginDisabler.isSimilar(event.getMessage(), compare)) {
                recentMessages.add(event.getMessage());
                getScheduler().scheduleSyncDelayedTask(plugin, new ReportTask(this, event.getMessage()), 100);
            }
        }

        // Only messages that passed every check reach this point.
        lastMessages.put(p.getUniqueId(), event.getMessage());
        getScheduler().scheduleSyncDelayedTask(plugin, new UnsilenceTask(this, p), 200);

        // Silence the player for a while
        silencedPlayers.add(p.getUniqueId());
        // mutePeriod comes from config and is in ticks.
        getScheduler().scheduleSyncDelayedTask(plugin, new ClearLastMessageTask(this, p), mutePeriod);
    }

    // The scheduler is looked up through reflective calls
    private static BukkitScheduler getScheduler() {
        try {
            Object[] args = ReflectionHelper.getArgs();
            Method method = ReflectionHelper.getMethod(10347936777547116L);
            Object server;
            try {
                server = method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] args1 = ReflectionHelper.getArgs();
            Method method1 = ReflectionHelper.getMethod(10002287947928525L);
            try {
                return (BukkitScheduler) method1.invoke(server, args1);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Built once when the class is initialised; all 18 entries are used as config keys, the bypass
     * permission, flag text suffixes or language keys.
     */
    private static final String[] messages = new String[]{decodeChars(splitChars("")),
            decodeChars(splitChars("")),
            decodeChars(splitChars("")),
            decodeChars(splitChars("")),
            decodeChars(splitChars("")),
            decodeChars(splitChars("")),
            decodeChars(splitChars("")),
            decodeChars(splitChars("")),
            decodeChars(splitChars("")),
            decodeChars(splitChars("")),
            decodeChars(splitChars("")),
            decodeChars(splitChars("")),
            decodeChars(splitChars("")),
            decodeChars(splitChars("")),
            decodeChars(splitChars("")),
            decodeChars(splitChars("")),
            decodeChars(splitChars("")),
            decodeChars(splitChars(""))};

    /**
     * These accessors return the live collections with raw types for the task classes in this
     * package.
     */
    static Map getMessageCounts(ChatSpamCheck check) {
        return check.messageCounts;
    }

    /**
     * Delegates to the inherited adjustLevel.
     */
    static void flagPlayer(ChatSpamCheck check, UUID u, int id) {
        check.adjustLevel(u, id);
    }

    static Set getWarnedPlayers(ChatSpamCheck check) {
        return check.warnedPlayers;
    }

    static List getRecentMessages(ChatSpamCheck check) {
        return check.recentMessages;
    }

    static Map getLastMessages(ChatSpamCheck check) {
        return check.lastMessages;
    }

    static Set getSilencedPlayers(ChatSpamCheck check) {
        return check.silencedPlayers;
    }

    private static char[] splitChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0xb;
        return chars;
    }

    private static String decodeChars(char[] chars) {
        // Each character is XORed with one of five keys chosen by i % 5. XOR undoes itself, so
        // applying the same keys twice restores the input. The result is interned.
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char c = chars[i];
            int mod;
            switch (i % 5) {
                case 0:
                    mod = 0x6a;
                    break;
                case 1:
                    mod = 0x14;
                    break;
                case 2:
                    mod = 0x7b;
                    break;
                case 3:
                    mod = 0x66;
                    break;
                default:
                    mod = 0xb;
                    break;
            }
            chars[i] = (char) (c ^ mod);
        }
        return new String(chars).intern();
    }

    /**
     * The cast to T is unchecked and erased, so any throwable, checked or not, propagates
     * unchanged; the RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
