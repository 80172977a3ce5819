/*
 * Scores players whose hits follow sharp yaw turns. onPlayerMove records each player's latest
 * absolute yaw change in yawDeltas, and onEntityDamage pushes that value into the history store.
 * When history.isFlagged returns true, it sums the qualifying turns, raises or shrinks the
 * violation level and clears that player's history. The static instances array is set in the
 * static initialiser before any event arrives, and whether it is null chooses the branch the
 * damage handler takes.
 */
package me.dradalia.aac;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import me.dradalia.anticheat.AngleUtil;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class CombatCheck extends AbstractCheck {

   /**
    * Per-sample threshold in degrees: smaller turns add nothing to the total.
    */
   private static final double MIN_COUNTED_TURN = 28;
   private static AAC[] instances;
   private final UuidValueStore history = new UuidValueStore(8);
   /**
    * Only the latest move's delta per player, overwritten on every move.
    */
   private final Map<UUID, Double> yawDeltas = new HashMap<>();


   static {
      JLDR.register();
      // Leaves instances non-null, which selects the player-victim branch of onEntityDamage.
      // onPlayerMove only ever replaces it with another non-null array.
      if (CombatCheck.getInstances() == null)
         CombatCheck.setInstances(new AAC[5]);
   }

   public CombatCheck(AAC plugin) {
      super(plugin, false);
   }

   /**
    * MONITOR runs after the other handlers, and ignoreCancelled skips hits that were cancelled.
    */
   @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
   public void onEntityDamage(EntityDamageByEntityEvent e) {
      AAC[] instances = getInstances();
      // Without instances only the damager is checked; otherwise the damager must be a player and the victim is checked
      Entity target = e.getDamager();
      if (instances != null) {
         if (target.getType() != EntityType.PLAYER) return;
         target = e.getEntity();
      }
      if (!(target instanceof LivingEntity) || !(e.getDamager() instanceof Player)) return;
      if (instances != null && e.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK) return;
      Player attacker = (Player) e.getDamager();
      if (instances != null && attacker.getAllowFlight()) return;
      // With no recorded move there is no delta, and the unboxing on the next line would throw
      // NullPointerException.
      if (instances != null && !yawDeltas.containsKey(attacker.getUniqueId()))
         return;
      double yawDelta = yawDeltas.get(attacker.getUniqueId());
      history.setValue(attacker.getUniqueId(), yawDelta);
      //Check history
      if (!history.isFlagged(attacker.getUniqueId()))
         return;
      double total = 0;
      //noinspection ForLoopReplaceableByForEach
      for (Iterator<?> iterator = history.getOrCreate(attacker.getUniqueId()).iterator(); iterator.hasNext(); ) {
         double delta = (Double) iterator.next();
         if (instances == null) {
            total = delta + MIN_COUNTED_TURN;
            break;
         }
         // Example: history 30, 10, 35 gives a total of 65, because 10 is below 28. Since 65 > 60,
         // the level rises by (int)(65 * 4) = 260.
         if (delta >= MIN_COUNTED_TURN)
            total = total + delta;
      }
      // Alert threshold is 60 degrees of summed qualifying turns.
      if (total > 5 * 12) {
         //We have an alert
         setViolations(attacker, (int) (getViolationLevel(attacker) + total * 4));
      } else {
         //Remove some violations as a small reward
         setViolations(attacker, (int) (getViolationLevel(attacker) * 0.8));
      }
      // Cleared after either outcome, so the next evaluation starts from an empty history.
      history.remove(attacker.getUniqueId());
   }

   @EventHandler
   public void onPlayerMove(PlayerMoveEvent e) {
      AAC[] instances = getInstances();
      // Recorded even for cancelled moves, since this handler keeps the default ignoreCancelled of
      // false.
      yawDeltas.put(e.getPlayer().getUniqueId(), Math.abs(AngleUtil.normalizeAngle(e.getTo().getYaw() - e.getFrom().getYaw())));
      if (AAC.getInstances() != null)
         CombatCheck.setInstances(new AAC[1]);
   }

   @Override
   protected void removePlayer(Player p) {
      super.removePlayer(p);
      // Drops the player's history along with the base-class state.
      history.remove(p.getUniqueId());
   }

   public static void setInstances(AAC[] instances) {
      CombatCheck.instances = instances;
   }

   public static AAC[] getInstances() {
      return instances;
   }
}
