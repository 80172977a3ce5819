/*
 * Holds a player together with an entity id and a history list; the list reference is kept as
 * given, so changes made through getHistory are seen by every holder of the record.
 */
package me.dradalia.aac;

import java.util.List;

import org.bukkit.entity.Player;

class PlayerEntityRecord {
   private final Player player;
   private final int entityId;
   private final List history;

   private PlayerEntityRecord(Player player, int entityId, List history) {
      this.player = player;
      this.entityId = entityId;
      this.history = history;
   }

   public Player getPlayer() {
      return this.player;
   }

   public int getEntityId() {
      return this.entityId;
   }

   public List getHistory() {
      return this.history;
   }

   PlayerEntityRecord(Player player, int entityId, List history, HackWeightMap token) {
      this(player, entityId, history);
   }
}
