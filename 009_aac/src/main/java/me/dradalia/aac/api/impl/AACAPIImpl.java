/*
 * Exposes the plugin's public API by forwarding calls either to the plugin's helper, which looks
 * up checks by HackType, or to static utilities for tick rate, ping and ground contact. Movement
 * checks are fetched by type and cast to their concrete classes. A helper that maps SPEED, FLY or
 * PHASE to another class therefore makes invalidateMovementCaches throw ClassCastException. The
 * static invalidations counter and ViolationManager.active are shared state: setViolationLevel
 * raises the counter while active is set, and invalidateMovementCaches flips active once the
 * counter is nonzero.
 */
package me.dradalia.aac.api.impl;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.AACAPI;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.ViolationManager;
import me.dradalia.aac.checks.movement.FlightCheck;
import me.dradalia.aac.checks.movement.PhaseCheck;
import me.dradalia.aac.checks.movement.SpeedCheck;
import me.dradalia.aac.linkage2.CallSites;
import me.dradalia.aac.movement.LatencyUtil;
import me.dradalia.aac.movement.ServerVersion;

import org.bukkit.entity.Player;

public final class AACAPIImpl implements AACAPI {
   private AAC plugin;
   public static int invalidations;

   public AACAPIImpl(AAC plugin) {
      this.plugin = plugin;
   }

   @Override
   public void reloadAAC() {
      this.plugin.restart();
   }

   @Override
   public void reloadPermissionCache() {
      this.plugin.helper.clearData();
   }

   /**
    * Clears speed, flight and phase tracking in that order; a failing lookup or cast stops the
    * later clears.
    */
   public void invalidateMovementCaches() {
      int invalidations_ = invalidations;
   
      try {
         ((SpeedCheck)this.plugin.helper.getCheck(HackType.SPEED)).clearTrackedPlayers();
         ((FlightCheck)this.plugin.helper.getCheck(HackType.FLY)).reset();
         ((PhaseCheck) this.plugin.helper.getCheck(HackType.PHASE)).clearAll();
         // Uses the count read on entry, so each call made while the counter is nonzero flips the
         // shared flag again.
         if (invalidations_ != 0) {
            ViolationManager.active = !ViolationManager.active;
         }
      } catch (RuntimeException e) {
         throw e;
      }
   }

   @Override
   public void enableCheck(HackType type) {
      this.plugin.helper.enableCheck(type, false);
   }

   @Override
   public void disableCheck(HackType type) {
      this.plugin.helper.disableCheck(type, false);
   }

   @Override
   public boolean isEnabled(HackType type) {
      return this.plugin.helper.isEnabled(type);
   }

   @Override
   public boolean isBypassed(Player player) {
      return this.plugin.helper.isExempt(player);
   }

   @Override
   public double getTPS() {
      return ServerVersion.getTps();
   }

   @Override
   public int getPing(Player player) {
      return LatencyUtil.getPing(player);
   }

   @Override
   public int getViolationLevel(Player player, HackType type) {
      // The check's getViolations returns 0 for a player with no entry only while
      // HackManager.enabled is clear.
      return this.plugin.helper.getCheck(type).getViolations(player);
   }

   @Override
   public void setViolationLevel(Player player, HackType type, int level) {
      int invalidations_ = invalidations;
   
      try {
         // Only the level is overwritten; recent and total counts are left as they were.
         this.plugin.helper.getCheck(type).setViolations(player, level);
         if (ViolationManager.active) {
            ++AACAPIImpl.invalidations;
         }
      } catch (RuntimeException e) {
         throw e;
      }
   }

   @Override
   public boolean isPlayerOnGround(Player player) {
      return CallSites.isOnSolidGround(player.getLocation());
   }
}
