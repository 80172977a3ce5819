/*
 * Flags chat spam from asynchronous chat events. Each message passes, in order, a cooldown test, a
 * message-count test, a pattern skip list, a comparison with the sender's previous message and a
 * comparison with recently repeated texts, and is then recorded. Time-based state lives in
 * expiring caches whose lifetimes are set in the constructor. At most stages a first offence costs
 * fewer violation points and sets a warned flag that raises the cost of the next offence for ten
 * seconds. The static methods at the end expose the count map and violation decay to other classes
 * in the package.
 */
package me.dradalia.aac.spam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.cache.ExpiringCache;
import me.dradalia.aac.cache.ExpiryPolicy;
import me.dradalia.aac.checks.ViolationManager;
import me.dradalia.aac.invoke.CallSiteLinker;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Checks for chat spam: messages sent too quickly, too many messages and repeated or similar messages.
 */
public final class ChatSpamCheck extends ViolationManager {
    // Map of UUID to amount of messages
    private ConcurrentMap<UUID, Integer> messageCounts = new ConcurrentHashMap<>();

    // Expiring maps
    private ExpiringCache<UUID, String> lastMessages;
    /**
     * Used as a set of message texts judged repeated; only the keys are read, and each entry lasts
     * five seconds from creation.
     */
    private ExpiringCache<String, Boolean> messageRepeats;

    /**
     * Present for ten seconds after a first offence, switching later offences to the higher
     * violation amounts.
     */
    private ExpiringCache<UUID, Boolean> warned;
    /**
     * Presence means the sender is still inside the cooldown that follows their last accepted
     * message.
     */
    private ExpiringCache<UUID, Boolean> muted;

    /**
     * Messages matching any of these skip the remaining checks and are not recorded.
     */
    private volatile List<String> blockedPatterns = new ArrayList<>();

    /**
     * Only a default; the constructor replaces it from the config.
     */
    private int repeatLimit = 5;

    private int muteTicks = 10;

    public ChatSpamCheck(AAC plugin) {
        super(plugin);

        repeatLimit = this.plugin.getConfig().getInt(Strings.get(""));
        blockedPatterns = this.plugin.getConfig().getStringList(Strings.get(""));
        muteTicks = this.plugin.getConfig().getInt(Strings.get(""));

        // The decay task first runs after 200 ticks (10 s at 20 ticks per second) and then every
        // 200 ticks; cache cleaning starts after 200 ticks and repeats every 300.
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new DecayTask(this), 200, 200);
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new CacheCleanTask(this), 200, 300);

        // Create caches
        // Message cache lasts 10s
        lastMessages = ExpiringCache.builder().expirationPolicy(ExpiryPolicy.CREATED).expiration(10, TimeUnit.SECONDS).build();
        messageRepeats = ExpiringCache.builder().expirationPolicy(ExpiryPolicy.CREATED).expiration(5, TimeUnit.SECONDS).build();
        warned = ExpiringCache.builder().expirationPolicy(ExpiryPolicy.CREATED).expiration(10, TimeUnit.SECONDS).build();
        // The caches are built after the config is read because this lifetime depends on
        // muteTicks: one tick is 50 ms, so the default 10 ticks gives 500 ms.
        muted = ExpiringCache.builder().expirationPolicy(ExpiryPolicy.CREATED).expiration(muteTicks * 50, TimeUnit.MILLISECONDS).build();
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        // Exempt players skip every check and leave no state behind.
        if (plugin.hackManager.isExempt(e.getPlayer())) return;

        Player player = e.getPlayer();

        // Message sent while the previous one is still on cooldown
        if (muted.containsKey(player.getUniqueId())) {
            // When addViolation returns false, the message goes through uncancelled and the player
            // gets no notice.
            if (!addViolation(player.getUniqueId(), 5, HackType.SPAM, player.getName() + Strings.get(""))) return;

            e.setCancelled(true);
            player.sendMessage(AAC.coloredPrefix + plugin.formatter.format(Strings.get("")));
            return;
        }

        // Message Count
        if (messageCounts.containsKey(player.getUniqueId())) {

            // Only players who already have an entry are counted; a player without one skips this
            // test.
            messageCounts.put(player.getUniqueId(), messageCounts.get(player.getUniqueId()) + 1);

            // Only the exact limit triggers: with a limit of 5 the fifth message is flagged, while
            // the sixth passes because the count has moved past 5.
            int messages = messageCounts.get(player.getUniqueId());

            // Send warning
            if (messages == repeatLimit) {
                if (warned.containsKey(player.getUniqueId())) {
                    if (!addViolation(player.getUniqueId(), 6, HackType.SPAM, player.getName() + Strings.get(""))) return;

                    player.sendMessage(AAC.coloredPrefix + plugin.formatter.format(Strings.get("")));
                    return;
                } else {
                    if (!addViolation(player.getUniqueId(), 4, HackType.SPAM, player.getName() + Strings.get(""))) return;

                    warned.put(player.getUniqueId(), true);
                    player.sendMessage(AAC.coloredPrefix + plugin.formatter.format(Strings.get("")));
                    return;
                }

            }
        }

        String message = e.getMessage();

        // Messages matching one of these patterns are not checked further
        for (String s : blockedPatterns) {
            // Returning here also skips the recording at the end, so no cooldown starts.
            if (CallSiteLinker.matches(s, message)) return;
        }

        // Compare with the player's previous message
        if (lastMessages.containsKey(player.getUniqueId())) {
            // The previous message is only available for ten seconds after it was stored.
            if (CallSiteLinker.matches(message, lastMessages.get(player.getUniqueId()))) {
                if (warned.containsKey(player.getUniqueId())) {
                    if (!addViolation(player.getUniqueId(), 4, HackType.SPAM, player.getName() + Strings.get(""))) return;

                    player.sendMessage(AAC.coloredPrefix + plugin.formatter.format(Strings.get("")));
                    return;
                } else {
                    if (!addViolation(player.getUniqueId(), 2, HackType.SPAM, player.getName() + Strings.get(""))) return;

                    warned.put(player.getUniqueId(), true);
                    player.sendMessage(AAC.coloredPrefix + plugin.formatter.format(Strings.get("")));
                    return;
                }
            }
        }

        // Compare with messages that were recently repeated
        Iterator<String> iterator = messageRepeats.keySet().iterator();

        while (iterator.hasNext()) {
            String next = iterator.next();

            if (!CallSiteLinker.matches(message, next)) continue;

            // Storing the new text extends the set, so later senders are compared against this
            // wording too.
            messageRepeats.put(message, true);

            if (warned.containsKey(player.getUniqueId())) {
                if (addViolation(player.getUniqueId(),
                        3, HackType.SPAM, player.getName() + Strings.get("") + message + Strings.get(""))) {

                    player.sendMessage(AAC.coloredPrefix + plugin.formatter.format(Strings.get("")));
                    e.setCancelled(true);
                }
            } else if (addViolation(player.getUniqueId(),
                    2, HackType.SPAM, player.getName() + Strings.get("") + message + Strings.get(""))) {

                player.sendMessage(AAC.coloredPrefix + plugin.formatter.format(Strings.get("")));
                e.setCancelled(true);

                warned.put(player.getUniqueId(), true);
            }

            // Only the first matching repeated text is acted on.
            return;
        }

        // Mark the message as repeated if it resembles a recent message of any player
        iterator = lastMessages.values().iterator();

        while (iterator.hasNext()) {
            String next = iterator.next();

            // Any match here comes from another player, because a match with the sender's own
            // previous message has already returned. The message is only marked, not flagged, so a
            // third sender of the same text is caught by the loop above.
            if (CallSiteLinker.matches(message, next)) messageRepeats.put(message, true);
        }

        lastMessages.put(player.getUniqueId(), message);

        // Start the cooldown before the next message
        muted.put(player.getUniqueId(), true);
    }

    /**
     * Package-private, so only classes in this package can reach the live map.
     */
    static ConcurrentMap<UUID, Integer> getMessageCounts(ChatSpamCheck check) {
        return check.messageCounts;
    }

    static void decay(ChatSpamCheck check, UUID uuid, int amount) {
        // Lowers the player's violation level through the inherited decreaseViolations.
        check.decreaseViolations(uuid, amount);
    }
}
