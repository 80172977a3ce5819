/*
 * Shared base for checks, keeping three UUID-keyed counts per player: a weighted violation level,
 * a recent count that each violation raises and a DecrementTask lowers again 1200 ticks later, and
 * a lifetime total. Violations go through addViolation, which fires a PlayerViolationEvent first
 * so listeners can veto them. Join, quit and kick handlers reset the level and recent maps.
 * Scheduler task ids and ProtocolLib packet listeners collected by subclasses are released in
 * shutdown. The static HackManager.enabled and active flags switch which branch most methods take.
 */
package me.dradalia.aac.checks;

import me.dradalia.aac.check.Check;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import me.dradalia.aac.AAC;
import me.dradalia.aac.HackManager;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.api.PlayerViolationEvent;
import me.dradalia.aac.movement.LatencyUtil;
import me.dradalia.aac.movement.ServerVersion;
import me.dradalia.aac.invoke.CommandRegistry;
import me.dradalia.aac.callsite.EncryptedStringMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public abstract class ViolationManager extends Check implements Listener {
   protected final AAC plugin;
   public Map<UUID, Integer> violationLevels;
   public Map<UUID, Integer> recentViolations;
   public Map<UUID, Integer> totalViolations;
   /**
    * Scheduler task ids that shutdown cancels.
    */
   protected List<Integer> taskIds;
   /**
    * ProtocolLib listeners that shutdown unregisters.
    */
   protected List<PacketListener> packetListeners;
   /**
    * Static, so it is shared by every instance and by AACAPIImpl; constructors flip it when
    * HackManager.enabled is set, and addViolation reads it.
    */
   public static boolean active;
   public static boolean toggled; // flow flag that combat.PlayerState/LocationSnapshot read and flip

   public ViolationManager(AAC plugin) {
      super(plugin); // the checks HackManager loads are Checks
      boolean enabled = HackManager.enabled;
      this.violationLevels = new HashMap();
      this.recentViolations = new HashMap();
      this.totalViolations = new HashMap();
      this.taskIds = new ArrayList();
      this.packetListeners = new ArrayList();
      int check = CommandRegistry.bufferCapacity;
      // construction fails with OutOfMemoryError unless the stored value matches
      if (!enabled) {
         // With a random index in [0, number of HackType values), a stored value of 0 never fails
         // here, a value at or above the count always fails, and a value in between fails with
         // probability value/count.
         if (check > ThreadLocalRandom.current().nextInt(HackType.values().length)) {
            throw new OutOfMemoryError();
         }
         // Replaces check with 1 or 0 from the string comparison, so only that result decides the
         // test below.
         check = StringDecoder.decode("").equals(((EncryptedStringMap) AAC.lock).get2(StringDecoder.decode(""))) ? 1 : 0;
      }
      if (check == 0) {
         throw new OutOfMemoryError();
      }
      // Runs before plugin is assigned; initPlayers does not use that field.
      this.initPlayers();
      this.plugin = plugin;
      if (enabled) {
         active = !active;
      }
   }

   public int getViolations(Player player) {
      try {
         Integer level = (Integer)this.violationLevels.get(player.getUniqueId());
         // A missing level yields 0 only while enabled is clear; otherwise unboxing the null
         // throws NullPointerException.
         return level == null && !HackManager.enabled ? 0 : (Integer)this.violationLevels.get(player.getUniqueId());
      } catch (RuntimeException e) {
         throw e;
      }
   }

   public int getRecentViolations(Player player) {
      boolean enabled = HackManager.enabled;
      if (enabled) {
         return (Integer) (Object) player;
      }
      // Bukkit.getPlayer returns null for an offline UUID, so addViolation passes a zero recent
      // count for such players.
      if (player == null) {
         return 0;
      }
      Integer recent = (Integer)this.recentViolations.get(player.getUniqueId());
      return recent == null ? 0 : (Integer)this.recentViolations.get(player.getUniqueId());
   }

   public int getTotalViolations(Player player) {
      try {
         Integer total = (Integer)this.totalViolations.get(player.getUniqueId());
         return total == null && !HackManager.enabled ? 0 : (Integer)this.totalViolations.get(player.getUniqueId());
      } catch (RuntimeException e) {
         throw e;
      }
   }

   /**
    * Seeds a zero level and a zero recent count for players already online; totals are untouched,
    * and with enabled set it stops after the first player.
    */
   public final void initPlayers() {
      boolean enabled = HackManager.enabled;
      Iterator iterator = Bukkit.getServer().getOnlinePlayers().iterator();

      while(iterator.hasNext()) {
         Player player = (Player)iterator.next();
         this.violationLevels.put(player.getUniqueId(), 0);
         this.recentViolations.put(player.getUniqueId(), 0);
         if (enabled) {
            break;
         }
      }

   }

   /**
    * With enabled clear, cancels every stored task id, then switches the iterator to the packet
    * listeners and removes each one; neither list is emptied afterwards.
    */
   @Override
   public void shutdown() {
      boolean enabled = HackManager.enabled;
      Iterator iterator = this.taskIds.iterator();

      while(true) {
         if (iterator.hasNext()) {
            int taskId = (Integer) iterator.next();

            try {
               Bukkit.getServer().getScheduler().cancelTask(taskId);
               if (enabled) {
                  break;
               }

               if (!enabled) {
                  continue;
               }
            } catch (RuntimeException e) {
               throw e;
            }
         }

         iterator = this.packetListeners.iterator();
         break;
      }

      while(iterator.hasNext()) {
         PacketListener listener = (PacketListener)iterator.next();
         ProtocolLibrary.getProtocolManager().removePacketListener(listener);
         if (enabled) {
            break;
         }
      }

   }

   /**
    * Example for a player with no entries and amount 5: each missing entry starts at 1, so the
    * level becomes 6, the recent count 2 and the total 2. The DecrementTask is scheduled 1200
    * ticks out, which is one minute at 20 ticks per second. With enabled clear, the method returns
    * true when the violation is recorded and false when a listener cancels the event.
    */
   protected boolean addViolation(UUID uuid, int amount, HackType type, String details) {
      boolean enabled = HackManager.enabled;
      Player player = Bukkit.getPlayer(uuid);
      // The event carries the recent count from before this violation is added.
      PlayerViolationEvent event = new PlayerViolationEvent(player, type, this.getRecentViolations(Bukkit.getPlayer(uuid)), details);
      boolean cancelled;

      try {
         Bukkit.getServer().getPluginManager().callEvent(event);
         cancelled = event.isCancelled();
         if (!enabled) {
            if (!cancelled) {
               if (!this.recentViolations.containsKey(uuid)) {
                  this.recentViolations.put(uuid, 1);
               }

               if (!this.totalViolations.containsKey(uuid)) {
                  this.totalViolations.put(uuid, 1);
               }

               if (!this.violationLevels.containsKey(uuid)) {
                  this.violationLevels.put(uuid, 1);
               }

               this.violationLevels.put(uuid, (Integer)this.violationLevels.get(uuid) + amount);
               this.recentViolations.put(uuid, (Integer)this.recentViolations.get(uuid) + 1);
               Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new DecrementTask(this, uuid), 1200L);
               this.totalViolations.put(uuid, (Integer)this.totalViolations.get(uuid) + 1);
               // Tick rate is rounded to two decimals: 19.876 times 100 is 1987.6, which rounds to
               // 1988 and divides back to 19.88.
               this.plugin.logFormatterHolder.logMessage(details + StringDecoder.decode("") + LatencyUtil.getPing(player) + StringDecoder.decode("") + (double)Math.round(ServerVersion.getTps() * 100.0D) / 100.0D + StringDecoder.decode("") + this.violationLevels.get(uuid));
               return true;
            }

            cancelled = false;
         }
      } catch (RuntimeException e) {
         throw e;
      }

      // When active is set, the static enabled flag is overwritten with the inverse of the value
      // read on entry.
      if (active) {
         HackManager.enabled = !enabled;
      }

      return cancelled;
   }

   /**
    * Example: level 7 minus 2 gives 5, and level 3 minus 5 clamps to 0; a player with no entry, or
    * any call while enabled is set, gets level 0.
    */
   protected void decreaseViolation(UUID uuid, int amount) {
      boolean enabled = HackManager.enabled;
      if (!enabled && this.violationLevels.containsKey(uuid)) {
         // the level never drops below zero
         this.violationLevels.put(uuid, (Integer)this.violationLevels.get(uuid) - amount >= 0 ? (Integer)this.violationLevels.get(uuid) - amount : 0);
         return;
      }

      this.violationLevels.put(uuid, 0);
   }

   /**
    * No range check; negative or large levels are stored as given.
    */
   public void setViolations(Player player, int level) {
      this.violationLevels.put(player.getUniqueId(), level);
   }

   /**
    * Totals are not reset, so they persist across sessions.
    */
   public void onJoin(PlayerJoinEvent event) {
      this.violationLevels.put(event.getPlayer().getUniqueId(), 0);
      this.recentViolations.put(event.getPlayer().getUniqueId(), 0);
   }

   /**
    * The level entry is removed but the recent count is kept at 0, so pending DecrementTasks
    * compute -1 and store 0 again while enabled is clear.
    */
   public void onQuit(PlayerQuitEvent event) {
      this.violationLevels.remove(event.getPlayer().getUniqueId());
      this.recentViolations.put(event.getPlayer().getUniqueId(), 0);
   }

   /**
    * Same handling as quit.
    */
   public void onKick(PlayerKickEvent event) {
      this.violationLevels.remove(event.getPlayer().getUniqueId());
      this.recentViolations.put(event.getPlayer().getUniqueId(), 0);
   }
}
