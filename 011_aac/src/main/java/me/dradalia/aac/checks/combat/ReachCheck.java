/*
 * Flags players whose melee hits land too far from the target and cancels the hit when the
 * violation tracker says so. Move events record each player's last step, and the hit handler reads
 * that step to allow for a moving player target. The per-player map is shared between the move and
 * hit handlers and cleared on quit.
 */
package me.dradalia.aac.checks.combat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.ViolationTracker;
import me.dradalia.aac.checks.DamageHandler;
import me.dradalia.aac.checks.MoveListener;
import me.dradalia.aac.linkage.EntityChecks;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Reach check.
 */
public final class ReachCheck extends ViolationTracker implements DamageHandler, MoveListener {

  /**
   * Defaults used when the config has no value: hits are judged only when the distance lies
   * strictly between minReach and maxReach.
   */
  private double minReach = 4.0;
  private double maxReach = 9.0;
  /**
   * Scales the target's last step length into extra allowed distance.
   */
  private double distanceMultiplier = 3;
  /**
   * Keyed by player UUID and holding only the latest move per player, replaced on every move and
   * removed on quit.
   */
  public Map<UUID, PlayerMoveEvent> lastMoveEvents = new HashMap<>();

  /**
   * Initialize the check.
   */
  public ReachCheck(final AAC plugin) {
    super(plugin);
    // Each config lookup falls back to the field's current default, so a missing key keeps 4.0,
    // 9.0 or 3.
    minReach = this.plugin.getConfig().getDouble(StringCrypto.decryptString(""), minReach);
    maxReach = this.plugin.getConfig().getDouble(StringCrypto.decryptString(""), maxReach);
    distanceMultiplier = this.plugin.getConfig().getDouble(StringCrypto.decryptString(""), distanceMultiplier);
  }

  @Override
  public boolean isIgnored(final EntityDamageByEntityEvent event) {
    // True only when a player deals the damage, the cause is not thorns and the target's type
    // passes EntityChecks.isTrackedMob.
    return event.getDamager().getType() == EntityType.PLAYER && !event.getCause().equals(DamageCause.THORNS) && EntityChecks.isTrackedMob(event.getEntity().getType());
  }

  @Override
  public void handle(final EntityDamageByEntityEvent event) {
    // Approximates the attacker's eye by raising its feet location by 1.5 blocks.
    final Location damagerHead = event.getDamager().getLocation().add(0, 1.5, 0);
    final Location entityBody = event.getEntity().getLocation();
    final Location entityHead = event.getEntity().getLocation().add(0, 1.5, 0);
    // Takes the nearer of the target's feet and a point 1.5 blocks above them, so hits on either
    // end are measured generously.
    final double distance = Math.min(damagerHead.distance(entityBody), damagerHead.distance(entityHead));

    plugin.logFormatterHolder.logForPlayer((Player) event.getDamager(), Strings.decrypt("") + minReach + Strings.decrypt("") + distance + Strings.decrypt(""));

    // Distances at or below minReach, or at or above maxReach, skip flagging and lower the level
    // by one instead.
    if (distance > minReach && distance < maxReach) {
      if (event.getEntity() instanceof Player) {
        // Allow for the target's own movement since its last move event
        PlayerMoveEvent lastPlayerMoveEvent = lastMoveEvents.get(event.getEntity().getUniqueId());
        // With no recorded move the offset is 0; a last step of 0.3 blocks with multiplier 3 gives
        // 0.9, so the limit becomes 4.9 and a 5.0 hit flags.
        double clientLagOffset = lastPlayerMoveEvent != null ? lastPlayerMoveEvent.getFrom().distance(lastPlayerMoveEvent.getTo()) * distanceMultiplier : 0;
        if (distance > (minReach + clientLagOffset)) {
          if (flagViolation(event.getDamager().getUniqueId(), 1, HackType.REACH, event.getDamager().getName() + Strings.decrypt("") + distance + Strings.decrypt(""))) {
            event.setCancelled(true);
          }
        }
      } else if (distance > minReach + 1.2) {
        // Non-player targets get a fixed 1.2 block allowance, so with the default minReach only
        // hits beyond 5.2 flag.
        if (flagViolation(event.getDamager().getUniqueId(), 1, HackType.REACH, event.getDamager().getName() + Strings.decrypt("") + distance + Strings.decrypt(""))) {
          event.setCancelled(true);
        }
      }
    } else {
      reduceViolationLevel(event.getDamager().getUniqueId(), 1);
    }
  }

  @Override
  public boolean isExempt(PlayerMoveEvent moveEvent) {
    return true;
  }

  @Override
  public void checkMove(PlayerMoveEvent event, boolean moved, boolean rotated) {
    // Stores a new event built from the same player and from/to locations, so later reads do not
    // touch the original event object.
    lastMoveEvents.put(event.getPlayer().getUniqueId(), new PlayerMoveEvent(event.getPlayer(), event.getFrom(), event.getTo()));
  }

  @Override
  public void onPlayerQuit(final PlayerQuitEvent event) {
    super.onPlayerQuit(event);
    // Drops the stored move so the map does not grow with players who have left.
    lastMoveEvents.remove(event.getPlayer().getUniqueId());
  }
}
