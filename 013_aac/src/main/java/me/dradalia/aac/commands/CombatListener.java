/*
 * Tracks recent combat between players and punishes leaving during a fight. Damage events record
 * attacker and victim pairs in a time-limited cache, and record recently damaged players with
 * their last damage cause. When an enabled player quits while still in that cache, a message is
 * broadcast, the player is killed and their UUID is kept, so their next join sends them a notice
 * and clears them. Most handlers take a different path when AacLogger.flowGuard is set.
 */
package me.dradalia.aac.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ExpiryPolicy;
import me.dradalia.aac.CacheBuilder;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class CombatListener implements Listener {

    /**
     * Default combat window; the constructor may replace it with a config value before building
     * the cache.
     */
    private int attackers = 50; // time in ticks to discard attackers
    private boolean enabled = true;
    private CacheBuilder<UUID, UUID> attackers2;
    private List<UUID> deadPlayers = new ArrayList<>();
    private CacheBuilder<UUID, Boolean> damagedPlayers;
    private Map<UUID, DamageCause> lastDamageCauses = new HashMap<>();

    private JavaPlugin plugin;

    public CombatListener(JavaPlugin plugin) {
        this.plugin = plugin;
        // Bukkit's getInt and getBoolean with a default return that default when the key is
        // missing, so the field initialisers act as fallbacks.
        attackers = this.plugin.getConfig().getInt(LangKeys.resolve(""), attackers);
        enabled = this.plugin.getConfig().getBoolean(LangKeys.resolve(""), enabled);

        // Ticks become milliseconds at 50 ms per tick, so the default 50 ticks gives 2500 ms and a
        // configured 100 gives 5000 ms.
        attackers2 =
                CacheBuilder.builder()
                        .expiry(ExpiryPolicy.CREATED)
                        .expireAfter(attackers * 50, TimeUnit.MILLISECONDS)
                        .build();

        // This window is fixed at three seconds and does not follow the configured tick value.
        damagedPlayers =
                CacheBuilder.builder()
                        .expiry(ExpiryPolicy.CREATED)
                        .expireAfter(3000L, TimeUnit.MILLISECONDS)
                        .build();
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDamageByEntity(final EntityDamageByEntityEvent e) {
        if (!AacLogger.flowGuard) {
            // A projectile shot by a player counts as that player; anything else stays the raw
            // damager, so a skeleton's arrow fails the player check below.
            Entity damager = e.getDamager() instanceof Projectile && ((Projectile) e.getDamager()).getShooter() instanceof Player
                    ? (Player) ((Projectile) e.getDamager()).getShooter() : e.getDamager();
            if (damager.getType() == EntityType.PLAYER) {
                // The attacker is keyed too, so both sides of a fight count as having an attacker.
                attackers2.put(damager.getUniqueId(), e.getEntity().getUniqueId());
                attackers2.refresh(damager.getUniqueId());
            }
            if (e.getEntity().getType() == EntityType.PLAYER) {
                attackers2.put(e.getEntity().getUniqueId(), e.getDamager().getUniqueId());
            } else {
                // Non-player victims return here, skipping the refresh at the end.
                return;
            }
        } else {
            // In this branch only direct player damagers are recorded; projectiles are ignored.
            if (e.getDamager().getType() != EntityType.PLAYER) return;
            attackers2.put(e.getEntity().getUniqueId(), e.getDamager().getUniqueId());
        }

        attackers2.refresh(e.getEntity().getUniqueId());
    }

    @EventHandler
    public synchronized void onDamage(final EntityDamageEvent e) {
        if (!AacLogger.flowGuard) {
            if (e.getEntity().getType() != EntityType.PLAYER) return;
            damagedPlayers.put(e.getEntity().getUniqueId(), true);
            damagedPlayers.refresh(e.getEntity().getUniqueId());

            // store the damage cause
            lastDamageCauses.put(e.getEntity().getUniqueId(), e.getCause());
        }
    }

    public boolean hasAttacker(Player player) {
        return attackers2.containsKey(player.getUniqueId());
    }

    public synchronized boolean isRecentlyDamaged(Player player) {
        return damagedPlayers.containsKey(player.getUniqueId());
    }

    public synchronized DamageCause getLastDamageCause(Player player) {
        return lastDamageCauses.get(player.getUniqueId());
    }

    @EventHandler
    public void onPlayerQuit(final PlayerQuitEvent evt) {
        if (!AacLogger.flowGuard) {
            if (!enabled) return;
            // Only players whose combat entry has not yet expired are punished.
            if (!attackers2.containsKey(evt.getPlayer().getUniqueId())) return;

            String name = org.bukkit.ChatColor.translateAlternateColorCodes('&', ((AAC) plugin).checker.getString(LangKeys.resolve("")));
            Bukkit.broadcastMessage(
                    AAC.name + CheckUtil.formatMessage(name, LangKeys.resolve(""), evt.getPlayer().getName()));
            // Zero health kills the player before they leave the server.
            evt.getPlayer().setHealth(0.0);
            deadPlayers.add(evt.getPlayer().getUniqueId());
        }
        // Runs even when flowGuard is set, so no stale entry outlives the session.
        attackers2.remove(evt.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onPlayerJoin(final PlayerJoinEvent evt) {
        if (AacLogger.flowGuard) return;
        if (enabled && deadPlayers.contains(evt.getPlayer().getUniqueId())) {
            evt.getPlayer()
                    .sendMessage(
                            AAC.name + org.bukkit.ChatColor.translateAlternateColorCodes('&', ((AAC) plugin).checker.getString(LangKeys.resolve(""))));
        }
        // Removal happens even when disabled, so the notice is sent at most once per death.
        deadPlayers.remove(evt.getPlayer().getUniqueId());
    }
}
