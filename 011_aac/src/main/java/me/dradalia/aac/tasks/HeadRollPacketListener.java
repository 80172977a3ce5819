/*
 * Cancels incoming look and position-look packets whose pitch falls outside the range -90.1 to
 * 90.1 and reports a head-roll violation of weight 1 through the owning check. Players that the
 * plugin's check manager exempts are skipped.
 */
package me.dradalia.aac.tasks;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;

import org.bukkit.plugin.Plugin;

class HeadRollPacketListener extends PacketAdapter {
   final PacketMoveCheck check;

   HeadRollPacketListener(PacketMoveCheck check, Plugin plugin, PacketType... types) {
      super(plugin, types);
      this.check = check;
   }

   public void onPacketReceiving(PacketEvent event) {
      if (event.getPacketType() != PacketType.Play.Client.LOOK && event.getPacketType() != PacketType.Play.Client.POSITION_LOOK) {
         return;
      }
      try {
         if (((AAC) this.plugin).checkManager.isExempt(event.getPlayer())) {
            return;
         }
         // The second float field is taken as pitch. For example, 95.0 exceeds 90.1 and is
         // cancelled, while 90.05 passes within the 0.1 margin.
         float pitch = ((Float) event.getPacket().getFloat().read(1)).floatValue();
         if (pitch > 90.1F || pitch < -90.1F) {
            event.setCancelled(true);
            PacketMoveCheck.violate(this.check, event.getPlayer().getUniqueId(), 1, HackType.HEADROLL, event.getPlayer().getName() + StringCipher.decrypt("") + pitch + StringCipher.decrypt(""));
         }
      } catch (NullPointerException e) {
         // A NullPointerException from the player or packet lookups ends handling, so the packet
         // goes through uncancelled.
         return;
      }
   }
}
