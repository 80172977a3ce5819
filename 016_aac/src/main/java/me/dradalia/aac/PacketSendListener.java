/*
 * Records a player's own movement from outgoing entity-move packets into per-UUID cooldowns while
 * the flags are inactive, and refreshes the receiving player's entry after each packet that
 * reaches the end.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.plugin.Plugin;

class PacketSendListener extends PacketAdapter {
   final MoveData moveData;

   PacketSendListener(MoveData moveData, Plugin plugin, PacketType[] types) {
      super(plugin, types);
      this.moveData = moveData;
   }

   public void onPacketSending(PacketEvent event) {
      boolean active = Flags.isActive();
      EntityMovePacket packet = new EntityMovePacket(event.getPacket());
      if (!active) {
         // While inactive, packets about other entities return here and skip the refresh.
         if (packet.getEntityId() != event.getPlayer().getEntityId()) {
            return;
         }

         // Removing before putting replaces any stored movement with this packet's.
         MoveData.getCooldowns(this.moveData).remove(event.getPlayer().getUniqueId());
         MoveData.getCooldowns(this.moveData).put(event.getPlayer().getUniqueId(), packet.getMovement());
      }

      MoveData.getCooldowns(this.moveData).refresh(event.getPlayer().getUniqueId());
   }
}
