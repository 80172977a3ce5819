/*
 * Hides two players in the same world from each other when solid blocks stand between them, and
 * shows them again when a clear line exists. On each move, the mover is tested against every other
 * online player: near or far pairs are simply shown, and pairs in between get up to four
 * block-sampled rays. Shown and hidden states are always applied in both directions, and the
 * radius bounds come from the plugin config.
 */
package me.dradalia.aac.check;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check2.MoveListener;
import me.dradalia.aac.check2.ViolationTracker;
import me.dradalia.aac.blockdata.BlockUtils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.util.Vector;

/**
 * Makes players invisible (and vice versa) under certain conditions.
 */
public final class PlayerVisibility extends ViolationTracker implements MoveListener {
   /**
    * Pairs closer than this many blocks are always shown; it is compared squared against
    * distanceSquared, which avoids a square root.
    */
   private double radius = 15;
   /**
    * Pairs farther than this are always shown as well, so the ray tests only run for distances
    * between radius and maxRadius.
    */
   private double maxRadius = 48;

   /**
    * Initialise PlayerVisibility hider class.
    * @param plugin  AAC instance.
    */
   public PlayerVisibility(AAC plugin) {
      super(plugin);

      // The configured values overwrite the field initializers, so the defaults above are only
      // seen until the constructor runs.
      radius = this.plugin.getConfig().getDouble(FastBreakCheck.StringDecryptor.decrypt(""));
      maxRadius = this.plugin.getConfig().getDouble(FastBreakCheck.StringDecryptor.decrypt(""));
   }

   /**
    * Check if the specified move event has a real change in location.
    * @param event  PlayerMoveEvent to be checked.
    * @return       True if real change occurs, false otherwise.
    */
   @Override
   public boolean hasMoved(PlayerMoveEvent event) {
      // Only position is compared, so a move event that only turns the head returns false.
      return event.getTo().getX() != event.getFrom().getX() || event.getTo().getY() != event.getFrom().getY() || event.getTo().getZ() != event.getFrom().getZ();
   }

   /**
    * Updates player visibility.
    * @param event                         PlayerMoveEvent triggered.
    * @param addBufferForDistance          Unused.
    * @param addBufferWhenObstructedByGroundBlock Unused.
    */
   @Override
   public void updateVisibility(PlayerMoveEvent event, boolean addBufferForDistance, boolean addBufferWhenObstructedByGroundBlock) {
      for(Player other : Bukkit.getServer().getOnlinePlayers()) {
         // Comparing worlds first matters because Bukkit's distanceSquared throws when the two
         // locations are in different worlds.
         if (other.getWorld().equals(event.getPlayer().getWorld()) && !other.equals(event.getPlayer())) {
            // With radius 15 and maxRadius 48, a pair 10 or 50 blocks apart is shown at once,
            // while a pair 30 blocks apart goes through the rays.
            Player mover = event.getPlayer();

            // Players that are very close or out of range are always kept visible to each other.
            if (mover.getLocation().distanceSquared(other.getLocation()) < radius * radius
                  || mover.getLocation().distanceSquared(other.getLocation()) > maxRadius * maxRadius) {
               if (!other.canSee(mover)) {
                  other.showPlayer(mover);
               }

               if (!mover.canSee(other)) {
                  mover.showPlayer(other);
               }
               continue;
            }

            Location location = other.getLocation();
            Vector otherFeet = location.toVector();
            // The head point is taken 1.9 blocks above the feet on both players.
            Vector otherHead = other.getLocation().add(0.0, 1.9, 0.0).toVector();
            Vector moverFeet = mover.getLocation().toVector();
            Vector moverHead = mover.getLocation().add(0.0, 1.9, 0.0).toVector();
            // Truncated distance: at 20.7 blocks there are 20 samples, at offsets 0 to 19 from the
            // start point, which stops short of the mover.
            int steps = (int)moverFeet.distance(otherFeet);
            // The four directions are normalized and run from the other player's feet or head
            // toward the mover's feet or head, so each step advances about one block.
            Vector feetToFeet = moverFeet.clone().subtract(otherFeet).normalize();
            Vector feetToHead = moverHead.clone().subtract(otherFeet).normalize();
            Vector headToFeet = moverFeet.clone().subtract(otherHead).normalize();
            Vector headToHead = moverHead.clone().subtract(otherHead).normalize();
            Vector cursor = otherFeet.clone();
            boolean visible = true;

            // Up to four rays are traced from the other player towards the mover; when all four are blocked, both players are hidden.
            for(int step = 0; step < steps; step++) {
               // One non-transparent block anywhere on the ray marks that ray as blocked.
               if (!BlockUtils.isTransparent(mover.getWorld().getBlockAt(cursor.toLocation(mover.getWorld()))
                     .getType())) {
                  visible = false;
                  break;
               }

               cursor.add(feetToFeet);
            }

            // Each ray restarts from its own origin and only runs when every earlier ray was
            // blocked.
            cursor = otherFeet.clone();
            if (!visible) {
               visible = true;
               for(int step = 0; step < steps; step++) {
                  Block block = mover.getWorld().getBlockAt(cursor.toLocation(mover.getWorld()));
                  if (!BlockUtils.isTransparent(block.getType())) {
                     visible = false;
                     break;
                  }

                  cursor.add(feetToHead);
               }
            }

            cursor = otherHead.clone();
            if (!visible) {
               visible = true;
               for(int step = 0; step < steps; step++) {
                  Block block = mover.getWorld().getBlockAt(cursor.toLocation(mover.getWorld()));
                  if (!BlockUtils.isTransparent(block.getType())) {
                     visible = false;
                     break;
                  }

                  cursor.add(headToFeet);
               }
            }

            cursor = otherHead.clone();
            if (!visible) {
               visible = true;
               for(int step = 0; step < steps; step++) {
                  Block block = mover.getWorld().getBlockAt(cursor.toLocation(mover.getWorld()));
                  if (!BlockUtils.isTransparent(block.getType())) {
                     // Only this fourth ray hides the pair, so hiding needs all four rays to be
                     // blocked.
                     if (other.canSee(mover)) {
                        other.hidePlayer(mover);
                     }

                     if (mover.canSee(other)) {
                        mover.hidePlayer(other);
                     }

                     visible = false;
                     break;
                  }

                  cursor.add(headToHead);
               }
            }

            // Any clear ray leaves visible true, and the pair is then shown both ways, which
            // undoes an earlier hide.
            if (visible) {
               if (!other.canSee(mover)) {
                  other.showPlayer(mover);
               }

               if (!mover.canSee(other)) {
                  mover.showPlayer(other);
               }
            }
         }
      }
   }

   /**
    * Makes every online player visible to everyone.
    */
   @Override
   public void showAllPlayers() {
      // The parent's handling runs first, and then every viewer is shown every target, including
      // itself.
      super.showAllPlayers();

      for(Player viewer : Bukkit.getServer().getOnlinePlayers()) {
         for(Player target : Bukkit.getServer().getOnlinePlayers()) {
            viewer.showPlayer(target);
         }
      }

   }
}
