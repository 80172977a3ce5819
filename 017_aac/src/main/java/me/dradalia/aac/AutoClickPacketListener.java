/*
 * Counts swings, and attacks on living entities near the player, per player in the owner check's
 * ClickData cache. The first qualifying attack only creates the player's entry. Later attacks add
 * to clicks, and to misses when the movement tracker reports suspicious movement. Swings are
 * counted only once an entry exists. All state lives in the owning AutoClickCheck.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.util.UUID;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.Plugin;

class AutoClickPacketListener extends PacketAdapter {
   final AutoClickCheck owner;

   static {
      JLDR.register();
   }

   AutoClickPacketListener(AutoClickCheck owner, Plugin plugin, PacketType[] types) {
      super(plugin, types);
      this.owner = owner;
   }

   public void onPacketReceiving(PacketEvent event) {
      String[] guard = AutoClickCheck.getStrings();
      Object packetType = event.getPacketType();
      if (guard != null) {
         if (packetType == PacketType.Play.Client.ARM_ANIMATION) {
            CacheBuilder cache = AutoClickCheck.clickCacheOf(this.owner);
            UUID uniqueId = event.getPlayer().getUniqueId();
            // Swings before the first recorded attack are dropped, since no entry exists yet to
            // hold them.
            if (!cache.containsKey(uniqueId)) {
               return;
            }

            ++((ClickData)cache.get(uniqueId)).packets;
            return;
         }

         // For entity-use packets the type is replaced by the packet's first use action, so only
         // ATTACK goes on and other actions fall through doing nothing.
         packetType = event.getPacket().getEntityUseActions().read(0);
      }

      if (packetType == EnumWrappers.EntityUseAction.ATTACK) {
         LivingEntity target = null;
         int skipped = 0;

         // Find the attacked entity among the nearby ones, counting the others passed over
         for (Entity nearby : event.getPlayer().getNearbyEntities(7.0D, 7.0D, 7.0D)) {
            if (guard == null) {
               return;
            }

            // The attacked entity's id is the packet's first integer, read again on every pass.
            if (nearby.getEntityId() != event.getPacket().getIntegers().read(0)) {
               ++skipped;
               continue;
            }

            if (nearby instanceof LivingEntity) {
               target = (LivingEntity)nearby;
            }

            break;
         }

         // More than five non-matching entities scanned drops the attack; a target found sixth
         // gives skipped 5 and is kept, one found seventh gives 6 and is dropped.
         if (skipped > 5) {
            return;
         }

         // Null when no entity within 7 blocks on each axis has the id, or the match is not a
         // LivingEntity.
         if (target == null) {
            return;
         }

         ClickData data = (ClickData)AutoClickCheck.clickCacheOf(this.owner).get(event.getPlayer().getUniqueId());
         if (guard == null) {
            return;
         }

         // The first attack only creates a zeroed entry and is not itself counted.
         if (data == null) {
            AutoClickCheck.clickCacheOf(this.owner).put(event.getPlayer().getUniqueId(), new ClickData(this.owner, null));
            return;
         }

         ++data.clicks;
         if (AutoClickCheck.movementTrackerOf(this.owner).isSuspiciousMovement(event.getPlayer(), target)) {
            ++data.misses;
         }

         // At 50 clicks or more the entry is no longer refreshed.
         if (data.clicks >= 50) {
            return;
         }

         AutoClickCheck.clickCacheOf(this.owner).refresh(event.getPlayer().getUniqueId());
      }

   }
}
