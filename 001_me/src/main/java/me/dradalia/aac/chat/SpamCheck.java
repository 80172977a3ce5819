/*
 * Watches asynchronous chat events, flags players for spam through the inherited checkViolation,
 * and sometimes cancels the message. Each message passes through a fixed order of steps:
 * exemption, a short per-player cooldown, a repeat counter compared with maxRepeats, the
 * configured entry list, a match against the player's own previous message, and a match against
 * texts marked as repeated. Per-player state lives in expiring caches keyed by UUID, beside one
 * shared cache of repeated texts, so warnings and cooldowns lapse without cleanup. A message that
 * passes every step becomes the player's last message and starts a cooldown.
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
import me.dradalia.aac.core.BaseCheck;
import me.dradalia.aac.bootstrap.IntegrityCheck;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public final class SpamCheck extends BaseCheck {
    /**
     * Static and shared by all instances; when it is already set at construction time, the
     * constructor increments counter.
     */
    public static boolean enabled;

    /**
     * Counted per player; onChat only increments an existing entry and never creates one.
     */
    private ConcurrentMap<UUID, Integer> violations = new ConcurrentHashMap<>();
    private ExpiringCache<UUID, String> lastMessages;
    /**
     * Keyed by message text rather than by player, so a text marked here flags any player who
     * sends a matching message while the entry lasts.
     */
    private ExpiringCache<String, Boolean> blockedMessages;
    /**
     * Marks a player who has already been warned; while marked, each check takes its other branch,
     * which passes a different number to checkViolation.
     */
    private ExpiringCache<UUID, Boolean> warned;
    private ExpiringCache<UUID, Boolean> cooldowns;

    private volatile List<String> blockedWords = new ArrayList<>();
    private int maxRepeats = 5;
    private int cooldownTicks = 10;

    public SpamCheck(final AAC aac) {
        super(aac);
        maxRepeats = plugin.getConfig().getInt(StringDecoder.decode(""));
        blockedWords = plugin.getConfig().getStringList(StringDecoder.decode(""));
        cooldownTicks = plugin.getConfig().getInt(StringDecoder.decode(""));
        // Both tasks first run after 200 ticks; the first then repeats every 200 ticks and the
        // second every 300, and each is handed this check.
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new PacketCheckListener(this), 200L, 200L);
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new PacketListener(this), 200L, 300L);
        lastMessages = ExpiringCache.builder().expirationPolicy(CacheExpiry.CREATED).expiration(10L, TimeUnit.SECONDS).build();
        blockedMessages = ExpiringCache.builder().expirationPolicy(CacheExpiry.CREATED).expiration(5L, TimeUnit.SECONDS).build();
        warned = ExpiringCache.builder().expirationPolicy(CacheExpiry.CREATED).expiration(10L, TimeUnit.SECONDS).build();
        // Ticks convert at 50 ms each, so 10 ticks gives a 500 ms cooldown; the value read from
        // config above is the one used.
        cooldowns = ExpiringCache.builder().expirationPolicy(CacheExpiry.CREATED).expiration(cooldownTicks * 50, TimeUnit.MILLISECONDS).build();
        if (enabled) counter++;
    }

    @EventHandler
    public void onChat(final AsyncPlayerChatEvent evt) {
        if (plugin.hackListener.isExempt(evt.getPlayer()))
            return;
        final Player p = evt.getPlayer();
        // A player still on cooldown from the last message is not checked further
        if (cooldowns.containsKey(p.getUniqueId())) {
            // The return follows whether or not the message is cancelled, so a message sent during
            // cooldown never updates lastMessages or restarts the cooldown.
            if (checkViolation(p.getUniqueId(), 5, HackType.SPAM, p.getName() + StringDecoder.decode(""))) {
                evt.setCancelled(true);
                p.sendMessage(AAC.coloredName + plugin.textFormatter.format(StringDecoder.decode("")));
            }
            return;
        }
        if (violations.containsKey(p.getUniqueId())) {
            violations.put(p.getUniqueId(), violations.get(p.getUniqueId()) + 1);
            final int v = violations.get(p.getUniqueId());
            // Only exact equality acts: with maxRepeats 5, a count going from 4 to 5 triggers,
            // while 6 and above fall through to the text checks below.
            if (v == maxRepeats) {
                if (warned.containsKey(p.getUniqueId())) {
                    if (checkViolation(p.getUniqueId(), 6, HackType.SPAM, p.getName() + StringDecoder.decode(""))) {
                        p.sendMessage(AAC.coloredName + plugin.textFormatter.format(StringDecoder.decode("")));
                    }
                    return;
                }
                if (checkViolation(p.getUniqueId(), 4, HackType.SPAM, p.getName() + StringDecoder.decode(""))) {
                    warned.put(p.getUniqueId(), true);
                    p.sendMessage(AAC.coloredName + plugin.textFormatter.format(StringDecoder.decode("")));
                }
                return;
            }
        }
        final String msg = evt.getMessage();
        // A match ends the check before the message is stored, so it neither becomes lastMessages
        // nor starts a cooldown.
        for (final String str : blockedWords) {
            if (IntegrityCheck.verify(str, msg)) {
                // messages matching a configured entry are not checked
                return;
            }
        }
        // the message resembles this player's last message
        if (lastMessages.containsKey(p.getUniqueId()) && IntegrityCheck.verify(msg, lastMessages.get(p.getUniqueId()))) {
            // Unlike the cooldown and repeated-text branches, neither outcome here cancels the
            // message.
            if (warned.containsKey(p.getUniqueId())) {
                if (checkViolation(p.getUniqueId(), 4, HackType.SPAM, p.getName() + StringDecoder.decode(""))) {
                    p.sendMessage(AAC.coloredName + plugin.textFormatter.format(StringDecoder.decode("")));
                }
                return;
            }
            if (checkViolation(p.getUniqueId(), 2, HackType.SPAM, p.getName() + StringDecoder.decode(""))) {
                warned.put(p.getUniqueId(), true);
                p.sendMessage(AAC.coloredName + plugin.textFormatter.format(StringDecoder.decode("")));
            }
            return;
        }
        // the message resembles one that was recently sent repeatedly
        for (final String str : blockedMessages.keySet()) {
            // The sent text is added as a repeated key too, and the first match returns, so later
            // keys are not examined.
            if (IntegrityCheck.verify(msg, str)) {
                blockedMessages.put(msg, true);
                if (warned.containsKey(p.getUniqueId())) {
                    if (checkViolation(p.getUniqueId(), 3, HackType.SPAM, p.getName() + StringDecoder.decode("") + msg + StringDecoder.decode(""))) {
                        p.sendMessage(AAC.coloredName + plugin.textFormatter.format(StringDecoder.decode("")));
                        evt.setCancelled(true);
                    }
                    return;
                }
                if (checkViolation(p.getUniqueId(), 2, HackType.SPAM, p.getName() + StringDecoder.decode("") + msg + StringDecoder.decode(""))) {
                    p.sendMessage(AAC.coloredName + plugin.textFormatter.format(StringDecoder.decode("")));
                    evt.setCancelled(true);
                    warned.put(p.getUniqueId(), true);
                }
                return;
            }
        }
        // a message resembling any player's recent message is remembered as repeated
        for (final String str : lastMessages.values()) {
            if (IntegrityCheck.verify(msg, str)) {
                blockedMessages.put(msg, true);
            }
        }
        lastMessages.put(p.getUniqueId(), msg);
        // Set last, so only messages that got through every step above open a cooldown window.
        cooldowns.put(p.getUniqueId(), true);
    }

    /**
     * Hands package code the live map itself, as a raw type.
     */
    static ConcurrentMap getViolations(SpamCheck check) {
        return check.violations;
    }

    /**
     * Delegates to the inherited setViolation instead of writing the violations map directly.
     */
    static void setViolations(SpamCheck check, UUID player, int violations) {
        check.setViolation(player, violations);
    }

}
