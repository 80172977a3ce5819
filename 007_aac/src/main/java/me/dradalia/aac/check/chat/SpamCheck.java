/*
 * Flags chat spam from a Bukkit chat listener by keeping short-lived records of each player's last
 * message, texts recently repeated across players, warnings and send cooldowns. Each chat event
 * passes through stages in order: the cooldown cache, the per-player message counter, the
 * configured pass-list, a same-player repeat test, a cross-player similarity test, and finally
 * recording the message. At each stage a first offence raises a lower violation level and marks
 * the player warned for ten seconds, while an offence inside that window raises a higher one. Two
 * repeating tasks scheduled at construction receive this instance and reach its counter map and
 * violation levels through the static helpers at the end.
 */
package me.dradalia.aac.check.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.cache.CacheBuilder;
import me.dradalia.aac.cache.ExpiryPolicy;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.bootstrap.StringMatcher;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public final class SpamCheck extends Check {

    /**
     * These defaults are replaced by the config reads in the constructor.
     */
    private int maxRepeats = 5;
    private CacheBuilder<UUID, String> lastMessages;
    private CacheBuilder<String, Boolean> seenMessages;

    private CacheBuilder<UUID, Boolean> warnedPlayers;
    private CacheBuilder<UUID, Boolean> mutedPlayers;
    /**
     * This class only increments entries that already exist and never inserts a first one; the map
     * is handed out through getMessageCounts.
     */
    private ConcurrentMap<UUID, Integer> messageCounts = new ConcurrentHashMap<>();

    /**
     * Volatile because onChat reads this list from asynchronous chat threads.
     */
    private volatile List<String> blockedWords = new ArrayList<>();

    private int muteDuration = 10;

    public SpamCheck(AAC plugin) {
        super(plugin);
        this.maxRepeats = plugin.getConfig().getInt(StringDecoder.decode(""));
        this.blockedWords = plugin.getConfig().getStringList(StringDecoder.decode(""));
        this.muteDuration = plugin.getConfig().getInt(StringDecoder.decode(""));

        // Both tasks first run after 200 ticks; cleanup then repeats every 200 ticks and the
        // counter task every 300.
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new CacheCleanupTask(this), 200, 200);
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new CounterResetTask(this), 200, 300);

        // lastMessages is per player and lives ten seconds from creation, while seenMessages is
        // shared by all players, keyed by message text, and lives five seconds.
        this.lastMessages = CacheBuilder.builder().expirationPolicy(ExpiryPolicy.CREATED).expiration(10, TimeUnit.SECONDS).build();
        this.seenMessages = CacheBuilder.builder().expirationPolicy(ExpiryPolicy.CREATED).expiration(5, TimeUnit.SECONDS).build();

        // Ten-second window in which a further offence counts as a repeat and gets the higher
        // level.
        this.warnedPlayers = CacheBuilder.builder().expirationPolicy(ExpiryPolicy.CREATED).expiration(10, TimeUnit.SECONDS).build();
        // muteDuration is given in ticks (50 ms each)
        this.mutedPlayers = CacheBuilder.builder().expirationPolicy(ExpiryPolicy.CREATED).expiration((muteDuration * 50), TimeUnit.MILLISECONDS).build();
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        // Exempt players return before any cache is touched, so their messages are never recorded
        // for comparison with others.
        if (plugin.scheduler.isExempt(event.getPlayer())) {
            return;
        }
        Player p = event.getPlayer();

        // Every message that reaches the end of onChat puts the player here, so a second message
        // inside the window lands in this branch; with muteDuration 10 the window is 500 ms. The
        // event is cancelled only when flag returns true.
        if (mutedPlayers.containsKey(p.getUniqueId())) {
            //Check for message spam (too many messages too quickly)
            if (flag(p.getUniqueId(), 5, HackType.SPAM, p.getName() + StringDecoder.decode(""))) {
                event.setCancelled(true);
                p.sendMessage(AAC.prefix
                        + plugin.handler.getMessage(StringDecoder.decode("")));
            }
            return;
        } else if (messageCounts.containsKey(p.getUniqueId())) {
            messageCounts.put(p.getUniqueId(), messageCounts.get(p.getUniqueId()) + 1);

            int count = messageCounts.get(p.getUniqueId());

            // Equality, not at-least: with maxRepeats 5 only the message taking the count from 4
            // to 5 is handled, and this branch never cancels the event.
            if (count == maxRepeats) {
                if (warnedPlayers.containsKey(p.getUniqueId())) {

                    if (flag(p.getUniqueId(), 6, HackType.SPAM, p.getName() + StringDecoder.decode(""))) {
                        p.sendMessage(AAC.prefix
                                + plugin.handler.getMessage(StringDecoder.decode("")));
                    }
                    return;

                } else {
                    if (flag(p.getUniqueId(), 4, HackType.SPAM, p.getName() + StringDecoder.decode(""))) {
                        warnedPlayers.put(p.getUniqueId(), true);
                    } else {
                        return;
                    }
                }

                p.sendMessage(AAC.prefix
                        + plugin.handler.getMessage(StringDecoder.decode("")));
                return;
            }
        }

        // A pass-list match skips every later check and also skips recording, so no cooldown
        // starts.
        String message = event.getMessage();

        //Messages matching a configured entry are not checked
        for (String blockedWord : blockedWords) {
            if (StringMatcher.matches(blockedWord, message)) {
                return;
            }
        }

        //Check for repeat message spam
        if (lastMessages.containsKey(p.getUniqueId()) && StringMatcher.matches(message, lastMessages.get(p.getUniqueId()))) {
            // Only flagged and messaged here; the event itself is not cancelled.
            if (warnedPlayers.containsKey(p.getUniqueId())) {

                if (flag(p.getUniqueId(), 4, HackType.SPAM, p.getName() + StringDecoder.decode(""))) {
                    p.sendMessage(AAC.prefix
                            + plugin.handler.getMessage(StringDecoder.decode("")));
                }
                return;

            } else {
                if (flag(p.getUniqueId(), 2, HackType.SPAM, p.getName() + StringDecoder.decode(""))) {
                    warnedPlayers.put(p.getUniqueId(), true);
                } else {
                    return;
                }
            }

            p.sendMessage(AAC.prefix
                    + plugin.handler.getMessage(StringDecoder.decode("")));
            return;
        }

        // Re-putting a matched text restarts its five-second life, and the event is cancelled only
        // when flag returns true.
        for (String m : seenMessages.keySet()) {
            if (StringMatcher.matches(message, m)) {
                seenMessages.put(message, true);
                if (warnedPlayers.containsKey(p.getUniqueId())) {

                    if (flag(p.getUniqueId(), 3, HackType.SPAM, p.getName() + StringDecoder.decode("") + message + StringDecoder.decode(""))) {
                        p.sendMessage(AAC.prefix
                                + plugin.handler.getMessage(StringDecoder.decode("")));
                        event.setCancelled(true);
                    }
                    return;

                } else {
                    if (flag(p.getUniqueId(), 2, HackType.SPAM, p.getName() + StringDecoder.decode("") + message + StringDecoder.decode(""))) {
                        warnedPlayers.put(p.getUniqueId(), true);
                    } else {
                        return;
                    }
                }
                p.sendMessage(AAC.prefix
                        + plugin.handler.getMessage(StringDecoder.decode("")));

                event.setCancelled(true);
                return;
            }
        }

        //Check for similar messages
        for (String m : lastMessages.values()) {
            // The sender's own matching last message already returned above, so matches here come
            // from other players. Example: A sends a text and B sends a similar one within ten
            // seconds, so B's text enters seenMessages and a third similar message within five
            // seconds is caught by the loop above.
            if (StringMatcher.matches(message, m)) {
                seenMessages.put(message, true);
            }
        }

        // Only messages that passed every check are recorded.
        lastMessages.put(p.getUniqueId(), message);
        mutedPlayers.put(p.getUniqueId(), true);
    }

    /**
     * Returns the live map itself, as a raw type, for tasks in this package.
     */
    static ConcurrentMap getMessageCounts(SpamCheck check) {
        return check.messageCounts;
    }

    static void addViolation(SpamCheck check, UUID uuid, int level) {
        check.addViolationLevel(uuid, level);
    }
}
