/*
 * A ProtocolLib listener that caches the velocity carried by outgoing packets for a player and
 * marks that entry when the player's packets arrive. On sending, it skips exempt players, players
 * with a playerRegistry entry, players in a vehicle, in a web or on a block BlockChecks deems
 * safe. It also skips packets for another entity and players already cached. Otherwise it stores a
 * TargetTracker in the VelocityCheck cache. On receiving, a cached tracker is marked as hit.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

class PacketFilter extends PacketAdapter {
   final VelocityCheck manager;

   static {
      JLDR.register();
   }

   PacketFilter(VelocityCheck manager, Plugin plugin, PacketType[] types) {
      super(plugin, types);
      this.manager = manager;
   }

   public void onPacketSending(PacketEvent e) {
      int[] flags = ArrayPool.acquire();
      AAC aac = (AAC)this.plugin;

      try {
         if (flags != null) {
            if (aac.bootstrap.isExempt(e.getPlayer())) {
               return;
            }

            aac = (AAC)this.plugin;
         }
      } catch (RuntimeException ex) {
         throw rethrow(ex);
      }

      try {
         if (aac.playerRegistry.get(e.getPlayer()) != null) {
            return;
         }

         if (e.getPlayer().getVehicle() != null) {
            return;
         }
      } catch (RuntimeException ex) {
         throw rethrow(ex);
      }

      boolean skip;
      try {
         skip = FlightCheck.isInWeb(new Position(e.getPlayer().getLocation()));
         if (flags != null) {
            if (skip) {
               return;
            }

            skip = BlockChecks.isSafe(new Position(e.getPlayer().getLocation()));
         }
      } catch (RuntimeException ex) {
         throw rethrow(ex);
      }

      if (skip) {
         return;
      }

      VelocityPacket packet = new VelocityPacket(e.getPacket());
      int var7;
      try {
         var7 = packet.getEntityId();
         if (flags != null) {
            if (var7 != e.getPlayer().getEntityId()) {
               return;
            }

            // A player already in the cache keeps the first tracker until it is removed, so a
            // later packet is not recorded over it.
            var7 = VelocityCheck.getVelocityCache(this.manager).containsKey(e.getPlayer().getUniqueId()) ? 1 : 0;
         }
      } catch (RuntimeException ex) {
         throw rethrow(ex);
      }

      if (var7 != 0) {
         return;
      }

      // The cache entry holds the player's location when the packet is sent and the packet's
      // velocity; the third argument is null.
      VelocityCheck.getVelocityCache(this.manager).put(e.getPlayer().getUniqueId(), new TargetTracker(e.getPlayer().getLocation(), packet.getVelocity(), null));
      // resolveMovement gets a clone, not the vector taken from the cached tracker.
      Vector velocity = TargetTracker.getVelocity((TargetTracker)VelocityCheck.getVelocityCache(this.manager).get(e.getPlayer().getUniqueId())).clone();

      try {
         CollisionUtil.resolveMovement(e.getPlayer(), e.getPlayer().getLocation(), velocity);
         if (flags == null) {
            return;
         }

         // If the resolved velocity has a length of exactly 0, the entry just added is removed;
         // any non-zero length keeps it.
         if (velocity.length() != 0.0) {
            return;
         }

         VelocityCheck.getVelocityCache(this.manager).remove(e.getPlayer().getUniqueId());
      } catch (RuntimeException ex) {
         throw rethrow(ex);
      }
   }

   public void onPacketReceiving(PacketEvent e) {
      int[] flags = ArrayPool.acquire();

      try {
         boolean tracked = VelocityCheck.getVelocityCache(this.manager).containsKey(e.getPlayer().getUniqueId());
         if (flags == null || !tracked) {
            return;
         }
      } catch (RuntimeException ex) {
         throw rethrow(ex);
      }

      try {
         // Only players with a cached tracker reach this point, because the earlier block returns
         // for all others.
         TargetTracker.setHit((TargetTracker)VelocityCheck.getVelocityCache(this.manager).get(e.getPlayer().getUniqueId()), true);
      } catch (RuntimeException ex) {
         throw rethrow(ex);
      }
   }

   private static RuntimeException rethrow(RuntimeException e) {
      return e;
   }
}
