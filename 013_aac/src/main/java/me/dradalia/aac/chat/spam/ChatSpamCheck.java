/*
 * Detects chat spam on asynchronous chat events by checking, in order, a short cooldown after each
 * accepted message, a per-player message count, blocked words, the player's previous message, and
 * a shared set of recently repeated texts. Each stage can flag the player through the inherited
 * flag method with its own weight. When flag returns true, the stage sends a warning and sometimes
 * cancels the message. A ten-second warned entry makes later hits use a higher weight. Messages
 * that pass every stage become the player's last message and start the cooldown.
 */
package me.dradalia.aac.chat.spam;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.chat.Check;
import me.dradalia.aac.cache.CacheExpiry;
import me.dradalia.aac.cache.ExpiringCache;
import me.dradalia.aac.invoke.PluginGuard;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public final class ChatSpamCheck extends Check {
	/**
	 * Counts are only incremented here when the player already has an entry, so the count stage
	 * does nothing for a player without one.
	 */
	private ConcurrentMap<UUID, Integer> chatCounts = new ConcurrentHashMap<>();
	private ExpiringCache<UUID, String> lastMessages;
	/**
	 * Keyed by message text rather than player, so a text marked repeated applies to every player
	 * until it expires.
	 */
	private ExpiringCache<String, Boolean> repeatedMessages;
	private ExpiringCache<UUID, Boolean> warned;
	private ExpiringCache<UUID, Boolean> cooldowns;

	private volatile List<String> blockedWords = new ArrayList<>();
	private int maxMessages = 5;
	private int cooldownTicks = 10;
	
	public ChatSpamCheck(AAC aac) {
		super(aac);
		
		// Config values replace the field defaults, so the defaults only matter before these reads
		// run.
		maxMessages = plugin.getConfig().getInt(Strings.get(""));
		blockedWords = plugin.getConfig().getStringList(Strings.get(""));
		cooldownTicks = plugin.getConfig().getInt(Strings.get(""));
		// Both tasks first run after 200 ticks, after the caches below have been built, and then
		// repeat every 200 and 300 ticks.
		Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new CountResetTask(this), 200, 200);
		Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new WarningResetTask(this), 200, 300);
        // Auto expiration of caches
		lastMessages = ExpiringCache.builder().expiry(CacheExpiry.CREATED).expireAfter(10L, TimeUnit.SECONDS).build();
		repeatedMessages = ExpiringCache.builder().expiry(CacheExpiry.CREATED).expireAfter(5L, TimeUnit.SECONDS).build();
		warned = ExpiringCache.builder().expiry(CacheExpiry.CREATED).expireAfter(10L, TimeUnit.SECONDS).build();
        // A tick is 50 ms, so a cooldownTicks value of 10 gives a 500 ms cooldown; the value is
        // read only once here.
        cooldowns = ExpiringCache.builder().expiry(CacheExpiry.CREATED).expireAfter(cooldownTicks * 50, TimeUnit.MILLISECONDS).build();
	}

	@EventHandler
	public void onAsyncPlayerChat(final AsyncPlayerChatEvent event) {
		if(plugin.helper.isExempt(event.getPlayer())) return;
		// Each stage that matches returns, so a message is judged only by the first stage that
		// catches it.
		Player p = event.getPlayer();
        // Get the current count
        int currentCount;
        // If chat was triggered lately
        if (cooldowns.containsKey(p.getUniqueId())) {
            // Increment the clock on the chat spam
            if (flag(p.getUniqueId(), 5, HackType.SPAM, p.getName() + Strings.get(""))) {
                // A message sent during cooldown is never stored and does not renew the cooldown,
                // whether or not it is cancelled.
                event.setCancelled(true);
                p.sendMessage(AAC.prefix + plugin.lang.get(Strings.get("")));
            }
            return;
        }
		if (chatCounts.containsKey(p.getUniqueId())) {
			chatCounts.put(p.getUniqueId(), chatCounts.get(p.getUniqueId()) + 1);
			currentCount = chatCounts.get(p.getUniqueId());
			// Equality means this fires only when the count lands exactly on maxMessages; with 5,
			// the fifth message hits and the sixth passes on.
			if (currentCount == maxMessages) {
				// Players who were already warned are flagged with weight 6 instead of the
				// first-warning weight 4.
				if (warned.containsKey(p.getUniqueId())) {
					if (flag(p.getUniqueId(), 6, HackType.SPAM, p.getName() + Strings.get(""))) {
						p.sendMessage(AAC.prefix + plugin.lang.get(Strings.get("")));
					}
					return;
				}
				// Detected potential chat spam, warn the user not to
				if (flag(p.getUniqueId(), 4, HackType.SPAM, p.getName() + Strings.get(""))) {
					warned.put(p.getUniqueId(), true);
					p.sendMessage(AAC.prefix + plugin.lang.get(Strings.get("")));
				}
				return;
			}
		}
		String message = event.getMessage();
		for (String blockedWord : blockedWords) {
			// A blocked-word match ends handling without storing the message or starting the
			// cooldown.
			if (PluginGuard.matchesPair(blockedWord, message)) {
				return;
			}
		}
		if (lastMessages.containsKey(p.getUniqueId())) {
			// A repeat of the player's own message within ten seconds is flagged with weight 2, or
			// 4 if already warned, but it is not cancelled.
			if (PluginGuard.matchesPair(message, lastMessages.get(p.getUniqueId()))) {
				if (warned.containsKey(p.getUniqueId())) {
					if (flag(p.getUniqueId(), 4, HackType.SPAM, p.getName() + Strings.get(""))) {
						p.sendMessage(AAC.prefix + plugin.lang.get(Strings.get("")));
					}
					return;
				}
				if (flag(p.getUniqueId(), 2, HackType.SPAM, p.getName() + Strings.get(""))) {
					warned.put(p.getUniqueId(), true);
					p.sendMessage(AAC.prefix + plugin.lang.get(Strings.get("")));
				}
				return;
			}
		}
		
		for (String warnedMessage : repeatedMessages.keySet()) {
			// Apart from the cooldown stage, this is the only stage that cancels the message, and
			// it does so only when flag returns true.
			if (PluginGuard.matchesPair(message, warnedMessage)) {
				repeatedMessages.put(message, true);
				if (warned.containsKey(p.getUniqueId())) {
					if (flag(p.getUniqueId(), 3, HackType.SPAM, p.getName() + Strings.get("") + message + Strings.get(""))) {
						p.sendMessage(AAC.prefix + plugin.lang.get(Strings.get("")));
						event.setCancelled(true);
					}
					return;
				}
				if (flag(p.getUniqueId(), 2, HackType.SPAM, p.getName() + Strings.get("") + message + Strings.get(""))) {
					p.sendMessage(AAC.prefix + plugin.lang.get(Strings.get("")));
					event.setCancelled(true);
					warned.put(p.getUniqueId(), true);
				}
				return;
			}
		}
		
		
		// Compares against every player's stored message, so two players sending the same text
		// within ten seconds mark it repeated for everyone.
		for (String lastMessage : lastMessages.values()) {
			if (PluginGuard.matchesPair(message, lastMessage)) {
				repeatedMessages.put(message, true);
			}
		}
		
		lastMessages.put(p.getUniqueId(), message);
        cooldowns.put(p.getUniqueId(), true);
	}

	/**
	 * Package-private static access lets same-package code reach the count map, returned as a raw
	 * type.
	 */
	static ConcurrentMap getChatCounts(ChatSpamCheck check) {
		return check.chatCounts;
	}

	static void resetViolations(ChatSpamCheck check, UUID uuid, int amount) {
		// Delegates to the inherited updateViolations for the given player and amount.
		check.updateViolations(uuid, amount);
	}
}
