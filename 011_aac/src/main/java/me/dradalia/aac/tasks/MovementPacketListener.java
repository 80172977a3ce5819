/*
 * Counts movement packets (flying, position, position-look and look) per player UUID in the
 * check's shared counts map. Once a player's count passes the check's limit, each further packet
 * is logged for targeted debugging and cancelled. Exempt players are neither counted nor
 * cancelled, and this listener only ever increments counts.
 */
package me.dradalia.aac.tasks;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import me.dradalia.aac.AAC;

import org.bukkit.plugin.Plugin;

class MovementPacketListener extends PacketAdapter {
   final MovementCheck check;

   MovementPacketListener(MovementCheck check, Plugin plugin, ListenerPriority priority, PacketType... types) {
      super(plugin, priority, types);
      this.check = check;
   }

   public void onPacketReceiving(PacketEvent event) {
      try {
         if (event.getPacketType() != PacketType.Play.Client.FLYING
                 && event.getPacketType() != PacketType.Play.Client.POSITION
                 && event.getPacketType() != PacketType.Play.Client.POSITION_LOOK
                 && event.getPacketType() != PacketType.Play.Client.LOOK) {
            return;
         }
         if (((AAC) this.plugin).exemptions.isExempt(event.getPlayer())) {
            return;
         }
         // Seeding 0 first means the following get never returns null for unboxing. With a limit
         // of 20, the 21st counted packet is the first cancelled.
         MovementCheck.getCounts(this.check).putIfAbsent(event.getPlayer().getUniqueId(), 0);
         MovementCheck.getCounts(this.check).put(event.getPlayer().getUniqueId(),
                 ((Integer) MovementCheck.getCounts(this.check).get(event.getPlayer().getUniqueId())).intValue() + 1);
         if ((Integer) MovementCheck.getCounts(this.check).get(event.getPlayer().getUniqueId()) <= MovementCheck.getLimit(this.check)) {
            return;
         }
         ((AAC) this.plugin).debugger.logIfTargeted(event.getPlayer(),
                 MessageCipher.decode("") + MovementCheck.getLimit(this.check) + MessageCipher.decode("")
                 + MovementCheck.getCounts(this.check).get(event.getPlayer().getUniqueId()) + MessageCipher.decode(""));
         // Cancelling comes after the debug log, so a targeted player sees every dropped packet
         // along with its current count.
         event.setCancelled(true);
      } catch (NullPointerException e) {
         // An exception raised before the cancel leaves the packet uncancelled, although the count
         // may already have been incremented.
         return;
      }
   }
}
