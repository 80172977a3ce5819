/*
 * Runs after an inventory close and acts only when the player is back in their own crafting view.
 * It then looks up the player's CheckHandler in the shared map, requires it to be present and
 * non-empty, calls its packet handler with null if one exists, and removes the entry.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;

class InventoryCloseTask implements Runnable {
   final InventoryCloseEvent event;
   final CheckHandler handler;

   static {
      JLDR.register();
   }

   InventoryCloseTask(CheckHandler handler, InventoryCloseEvent event) {
      this.handler = handler;
      this.event = event;
   }

   @Override
   public void run() {
      int[] tag = MenuButton.getGuardTag();
      if (tag != null && !(event.getPlayer() instanceof Player))
         return;
      Player p = (Player) event.getPlayer();
      CheckHandler t = (CheckHandler) CheckHandler.getPlayerChecks().get(p.getUniqueId());
      // CRAFTING is the view of a player's own inventory when no container is open. If another
      // inventory was opened before this ran, nothing changes.
      if (p.getOpenInventory().getType() != InventoryType.CRAFTING)
         return;
      if (tag != null && t == null)
         return;
      if (tag != null && t.isEmpty())
         return;
      // handle(null) fires only when a packet handler exists. The map entry below is removed
      // either way.
      if (tag == null || t.getPacketHandler() != null)
         t.getPacketHandler().handle(null);
      CheckHandler.getPlayerChecks().remove(p.getUniqueId());
   }
}
