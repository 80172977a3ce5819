/*
 * Detects players who stay on top of liquid by watching their moves: each move is first filtered
 * by block probes around the player, then counted in a per-player streak. isNearWater requires
 * open space around the player and liquid at or just above the feet. checkMove clears the streak
 * whenever a filter fails, starts it once liquid lies 0.2 below the feet, and flags the player
 * once it exceeds 20. A repeating LocationRefreshTask, scheduled in the constructor, receives this
 * instance and can reach the locations map through getLocations.
 */
package me.dradalia.aac.tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.ViolationTracker;
import me.dradalia.aac.Position;
import me.dradalia.aac.checks.MoveListener;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;

public final class JesusCheck extends ViolationTracker implements MoveListener {
   /**
    * Exposed only through the static getLocations accessor.
    */
   private final Map<UUID, Location> locations = new HashMap();
   /**
    * Per-player streak of qualifying moves; each early return in checkMove removes the entry,
    * which restarts the count.
    */
   private Map<UUID, Integer> violations = new HashMap();
   /**
    * Players who have had liquid 0.2 below their feet; only membership here lets a move add to the
    * streak.
    */
   private Set<UUID> waterPlayers = new HashSet();
   private boolean enabled = true;

   public JesusCheck(AAC instance) {
      super(instance);
      // Reads the enabled flag from config, which decides whether flagged moves are also pushed
      // back.
      this.enabled = this.plugin.getConfig().getBoolean(StringCipher.decrypt(""));
      // In Bukkit ticks, the task first runs after 20 ticks, then every 100; the returned id is
      // kept in the inherited taskIds.
      this.taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new LocationRefreshTask(this), 20L, 100L));
   }

   public static boolean isNearWater(Player player) {
	  boolean bypass = AAC.disabled;
      Position locator = new Position(player.getLocation());
      // Checks 15 points offset 0.3 horizontally at foot height and at 0.5 or 0.6 up, and returns
      // false as soon as any is solid, so a player beside a wall or standing on a block edge never
      // counts. Only then is it true if the block at the feet, 0.5 up or 1.5 up is liquid.
      return isSolid(locator.getBlockPlus(0.0D, 0.5D, 0.3D)) ? false : (isSolid(locator.getBlockPlus(0.3D, 0.6D, 0.0D)) ? false : (isSolid(locator.getBlockPlus(0.0D, 0.6D, -0.3D)) ? false : (isSolid(locator.getBlockPlus(-0.3D, 0.6D, 0.0D)) ? false : (isSolid(locator.getBlockPlus(-0.3D, 0.6D, -0.3D)) ? false : (isSolid(locator.getBlockPlus(-0.3D, 0.6D, 0.3D)) ? false : (isSolid(locator.getBlockPlus(0.3D, 0.6D, -0.3D)) ? false : (isSolid(locator.getBlockPlus(0.3D, 0.6D, 0.3D)) ? false : (isSolid(locator.getBlockPlus(0.0D, 0.0D, 0.3D)) ? false : (isSolid(locator.getBlockPlus(0.3D, 0.0D, 0.0D)) ? false : (isSolid(locator.getBlockPlus(0.0D, 0.0D, -0.3D)) ? false : (isSolid(locator.getBlockPlus(-0.3D, 0.0D, 0.0D)) ? false : (isSolid(locator.getBlockPlus(-0.3D, 0.0D, -0.3D)) ? false : (isSolid(locator.getBlockPlus(-0.3D, 0.0D, 0.3D)) ? false : (isSolid(locator.getBlockPlus(0.3D, 0.0D, -0.3D)) ? false : locator.getBlockPlus(0.0D, 0.5D, 0.0D).isLiquid() || locator.getBlockPlus(0.0D, 1.5D, 0.0D).isLiquid() || locator.getBlock().isLiquid()))))))))))))));
   }

   private static boolean isSolid(Block block) {
	   boolean bypass = AAC.disabled;
      // Solid here means any block that is neither liquid nor empty.
      return !block.isLiquid() && !block.isEmpty();
   }

   @Override
   public boolean isExempt(PlayerMoveEvent event) {
	   boolean bypass = AAC.disabled;
      if(event.getPlayer().isFlying()) {
         return false;
      } else if(event.getPlayer().getVehicle() != null) {
         return false;
      } else {
         // Scans entities within 2 blocks on each axis; a boat or minecart among them makes the
         // result false.
         List entities = event.getPlayer().getNearbyEntities(2.0D, 2.0D, 2.0D);
         Iterator iterator = entities.iterator();

         Entity entity;
         do {
            if(!iterator.hasNext()) {
               return true;
            }

            entity = (Entity)iterator.next();
         } while(entity.getType() != EntityType.BOAT && entity.getType() != EntityType.MINECART);

         return false;
      }
   }

   @Override
   public void checkMove(PlayerMoveEvent event, boolean sentPosition, boolean cancelled) {
	   boolean bypass = AAC.disabled;
      Player player = event.getPlayer();
      if(!isNearWater(player)) {
         this.violations.remove(event.getPlayer().getUniqueId());
         return;
      }
      
      // A non-empty block half a block up means the player is inside something rather than on a
      // surface.
      if(!event.getPlayer().getLocation().add(0.0D, 0.5D, 0.0D).getBlock().isEmpty()) {
         this.violations.remove(event.getPlayer().getUniqueId());
         return;
      }
      
      // Requires liquid 0.5 or 1.5 below the feet, that is, the player is over liquid.
      if(!event.getPlayer().getLocation().subtract(0.0D, 1.5D, 0.0D).getBlock().isLiquid() && !event.getPlayer().getLocation().subtract(0.0D, 0.5D, 0.0D).getBlock().isLiquid()) {
         this.violations.remove(event.getPlayer().getUniqueId());
         return;
      }
      
      // The monitor reporting an attacker for this player also resets the streak.
      if(this.plugin.monitor.hasAttacker(event.getPlayer())) {
         this.violations.remove(event.getPlayer().getUniqueId());
         return;
      }
      
      boolean lowerWater = event.getPlayer().getLocation().subtract(0.0D, 0.2D, 0.0D).getBlock().isLiquid();

      if(lowerWater) {
         // Staying at the same height on the water surface
         if(event.getTo().getY() == event.getFrom().getY() && this.violations.containsKey(event.getPlayer().getUniqueId()) && this.flagViolation(event.getPlayer().getUniqueId(), 1, HackType.JESUS, event.getPlayer().getName() + StringDecoder.decrypt("")) && this.enabled) {
            event.setTo(event.getFrom());
         }

         if(!this.violations.containsKey(event.getPlayer().getUniqueId())) {
            this.violations.put(event.getPlayer().getUniqueId(), Integer.valueOf(0));
         }

         this.waterPlayers.add(event.getPlayer().getUniqueId());
      }

      boolean clearedMovement = this.waterPlayers.contains(event.getPlayer().getUniqueId());
      
      if(!clearedMovement) {
    	  return;
      }

      if(!this.violations.containsKey(event.getPlayer().getUniqueId())) {
         this.violations.put(event.getPlayer().getUniqueId(), Integer.valueOf(0));
      }

      // The first qualifying move stores 0 and then raises it to 1, so the 21st move in a row is
      // the first where the count exceeds 20.
      this.violations.put(event.getPlayer().getUniqueId(), Integer.valueOf(this.violations.get(event.getPlayer().getUniqueId()).intValue() + 1));
      
      if(violations.get(event.getPlayer().getUniqueId()) > 20) {
    	  clearedMovement = flagViolation(event.getPlayer().getUniqueId(), 1, HackType.JESUS, event.getPlayer().getName() + StringDecoder.decrypt(""));
    	  // When flagged and enabled, the player goes back to the previous position lowered by
    	  // 0.1.
    	  if(clearedMovement && this.enabled) 
    		  event.setTo(event.getFrom().subtract(0.0D, 0.1D, 0.0D)); 
      } 
   }

   private double getLiquidHeight(Location loc, int depth) {
	   boolean bypass = AAC.disabled;
      // Liquid 1.5 above the location yields 256 without scanning.
      if(withY(loc, loc.getY() + 1.5D).getBlock().isLiquid()) {
         return 256.0D;
      }

      // Steps down one block at a time and returns the top face Y (block Y plus 1) of the first
      // liquid found; 256 if none is found.
      for(double y = loc.getY() + 1.0D; y > loc.getY() - (double)depth; --y) {
         if(withY(loc, y).getBlock().isLiquid()) {
            return (double)(withY(loc, y).getBlock().getY() + 1);
         }
      }

      return 256.0D;
   }

   private Location withY(Location loc, double y) {
      // Sets Y on the given location and returns that same object, so the caller's loc moves with
      // each probe.
      loc.setY(y);
      return loc;
   }

   static Map getLocations(JesusCheck check) {
      return check.locations;
   }

   static void addViolation(JesusCheck check, UUID uuid, int amount) {
      // Forwards the amount to the inherited reduceViolationLevel for that player.
      check.reduceViolationLevel(uuid, amount);
   }
}
