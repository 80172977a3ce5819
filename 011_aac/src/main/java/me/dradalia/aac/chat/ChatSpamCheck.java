/*
 * Scores chat spam: each message goes through a cooldown test, a per-player message count, a
 * repeat-of-own-message test and a test against messages recently repeated across players. Each
 * hit feeds a weighted SPAM violation through the inherited flagViolation. State lives in a
 * concurrent count map and four expiring caches. The constructor reads limits from config and
 * starts two repeating sync tasks that receive this instance and reach its counts and violation
 * levels through the two static package helpers.
 */
package me.dradalia.aac.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.cache.CacheExpiry;
import me.dradalia.aac.cache.ExpiringCache;
import me.dradalia.aac.check2.ViolationTracker;
import me.dradalia.aac.bootstrap.CallSiteLinker2;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public final class ChatSpamCheck extends ViolationTracker {

    public static int sharedCounter;
    /**
     * Written from the chat handler, which Bukkit may run off the main thread, while the repeating
     * tasks run on the main thread; hence the concurrent map.
     */
    private ConcurrentMap<UUID, Integer> messageCounts = new ConcurrentHashMap<>();
    private ExpiringCache<UUID, String> lastMessages;
    private ExpiringCache<String, Boolean> seenMessages;
    /**
     * Players flagged in the last 10 seconds; while present, later hits use heavier weights, e.g.
     * 4 instead of 2 for a repeated message.
     */
    private ExpiringCache<UUID, Boolean> flaggedPlayers;
    private ExpiringCache<UUID, Boolean> cooldownPlayers;
    private volatile List<String> blockedWords = new ArrayList<>();
    private int messageLimit = 5;
    private int cooldownSeconds = 10;

    public ChatSpamCheck(AAC aac) {
        super(aac);
        this.messageLimit = plugin.getConfig().getInt(StringDecoder.decode(""));
        this.blockedWords = plugin.getConfig().getStringList(StringDecoder.decode(""));
        this.cooldownSeconds = plugin.getConfig().getInt(StringDecoder.decode(""));

        // Bukkit periods are in ticks: both tasks wait 200 ticks, then the count task repeats
        // every 200 and the decay task every 300.
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new MessageCountTask(this), 200L, 200L);
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new ViolationDecayTask(this), 200L, 300L);
        this.lastMessages = ExpiringCache.builder().expiry(CacheExpiry.CREATED).duration(10L, TimeUnit.SECONDS).build();
        this.seenMessages = ExpiringCache.builder().expiry(CacheExpiry.CREATED).duration(5L, TimeUnit.SECONDS).build();
        this.flaggedPlayers = ExpiringCache.builder().expiry(CacheExpiry.CREATED).duration(10L, TimeUnit.SECONDS).build();
        // The configured value is in ticks (50 ms each)
        this.cooldownPlayers = ExpiringCache.builder().expiry(CacheExpiry.CREATED).duration(cooldownSeconds * 50, TimeUnit.MILLISECONDS).build();
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        if (plugin.checkManager.isExempt(event.getPlayer())) return;
        int n;

        Player player = event.getPlayer();
        // Player is still inside the cooldown after the previous message
        if (cooldownPlayers.containsKey(player.getUniqueId())) {
            // The message is cancelled and the player warned only when flagViolation returns true;
            // otherwise the message passes with no warning.
            if (flagViolation(player.getUniqueId(), 5, HackType.SPAM, player.getName() + StringDecoder.decode(""))) {
                event.setCancelled(true);
                player.sendMessage(AAC.colorPrefix + plugin.messageManager.getMessage(StringDecoder.decode("")));
                return;
            } else return;
        }
        // Only players already in the map are counted; this handler never inserts an entry.
        if (messageCounts.containsKey(player.getUniqueId())) {
            messageCounts.put(player.getUniqueId(), messageCounts.get(player.getUniqueId()) + 1);
            n = messageCounts.get(player.getUniqueId());
            // Equality, not >=, so this fires once as the count reaches the limit: with a limit of
            // 5 the fifth message flags, and the sixth falls through to the later checks. This
            // branch warns but never cancels.
            if (n == messageLimit) {
                if (flaggedPlayers.containsKey(player.getUniqueId())) {
                    if (!flagViolation(player.getUniqueId(), 6, HackType.SPAM, player.getName() + StringDecoder.decode(""))) return;
                    player.sendMessage(AAC.colorPrefix + plugin.messageManager.getMessage(StringDecoder.decode("")));
                    return;
                }
                if (flagViolation(player.getUniqueId(), 4, HackType.SPAM, player.getName() + StringDecoder.decode("")))
                    flaggedPlayers.put(player.getUniqueId(), true);
                else return;
                player.sendMessage(AAC.colorPrefix + plugin.messageManager.getMessage(StringDecoder.decode("")));
                return;
            }
        }
        String string = event.getMessage();
        // Messages matching one of the configured patterns are not checked
        for (String string2 : this.blockedWords) {
            if (CallSiteLinker2.matchesPattern(string2, string)) return;
        }

        // Same message as the player's previous one
        if (lastMessages.containsKey(player.getUniqueId())
                && CallSiteLinker2.matchesPattern(string, lastMessages.get(player.getUniqueId()))) {
            if (flaggedPlayers.containsKey(player.getUniqueId())) {
                if (!flagViolation(player.getUniqueId(), 4, HackType.SPAM, player.getName() + StringDecoder.decode("")))
                    return;
                player.sendMessage(AAC.colorPrefix + plugin.messageManager.getMessage(StringDecoder.decode("")));
                return;
            }
            // A first repeat weighs 2 and marks the player flagged, so another repeat within 10
            // seconds weighs 4.
            if (flagViolation(player.getUniqueId(), 2, HackType.SPAM, player.getName() + StringDecoder.decode("")))
                flaggedPlayers.put(player.getUniqueId(), true);
            else return;
            player.sendMessage(AAC.colorPrefix + plugin.messageManager.getMessage(StringDecoder.decode("")));
            return;
        }

        // Message recently sent by someone else
        for (String string2 : seenMessages.keySet()) {
            // Unlike the branches above, a hit here cancels the message as well as warning.
            if (!CallSiteLinker2.matchesPattern(string, string2)) continue;
            seenMessages.put(string, true);
            if (flaggedPlayers.containsKey(player.getUniqueId())) {
                if (!flagViolation(player.getUniqueId(), 3, HackType.SPAM, player.getName() + StringDecoder.decode("") + string + StringDecoder.decode("")))
                    return;
                player.sendMessage(AAC.colorPrefix + plugin.messageManager.getMessage(StringDecoder.decode("")));
                event.setCancelled(true);
                return;
            }
            if (flagViolation(player.getUniqueId(), 2, HackType.SPAM, player.getName() + StringDecoder.decode("") + string + StringDecoder.decode(""))) {
                player.sendMessage(AAC.colorPrefix + plugin.messageManager.getMessage(StringDecoder.decode("")));
                event.setCancelled(true);
                flaggedPlayers.put(player.getUniqueId(), true);
            }
            return;
        }

        // A match against another player's stored last message is only recorded here, not flagged;
        // own matches already returned above. E.g. A sends hi, then B sends hi: B's message is
        // recorded, and C sending hi within 5 seconds is flagged by the loop above.
        for (String string2 : lastMessages.values()) {
            if (CallSiteLinker2.matchesPattern(string, string2)) {
                seenMessages.put(string, true);
            }
        }

        // Only messages that passed every check get here; they become the player's last message
        // and start the cooldown.
        lastMessages.put(player.getUniqueId(), string);
        cooldownPlayers.put(player.getUniqueId(), true);
    }

    /**
     * Package-level access to the private count map.
     */
    static ConcurrentMap getMessageCounts(ChatSpamCheck chatSpamCheck) {
        return chatSpamCheck.messageCounts;
    }

    static void recordCount(ChatSpamCheck chatSpamCheck, UUID uuid, int n) {
        // Lowers the player's violation level by n through the inherited reduceViolationLevel.
        chatSpamCheck.reduceViolationLevel(uuid, n);
    }
}
