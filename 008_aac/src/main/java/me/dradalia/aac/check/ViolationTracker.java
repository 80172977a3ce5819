/*
 * Keeps three per-player maps keyed by UUID: a violation level raised by each flag's amount, a
 * decaying count that a DecayTask lowers a minute after each flag, and a running violation count.
 * Subclasses report through flagViolation, which fires a PlayerViolationEvent and, when
 * CheckManager.inverted is clear and the event's boolean comes back false, logs and updates all
 * three maps. Join, quit and kick handlers zero or drop the level and decaying entries, while
 * violationCount is kept across sessions. Most calls go through invoke, which resolves a method
 * from a numeric key via ReflectionHelper. shutdown cancels the recorded task ids and unregisters
 * the recorded packet listeners.
 */
package me.dradalia.aac.check;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.CheckManager;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.api.PlayerViolationEvent;
import me.dradalia.aac.check.Check;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public abstract class ViolationTracker extends Check implements Listener {
   /**
    * Sum of flag amounts per player: lowered by reduceViolationLevel, overwritten by
    * setViolationLevel, and removed on quit or kick.
    */
   public Map<UUID, Integer> violationLevels = new HashMap<>();
   /**
    * Flags from roughly the last minute: raised by one per flag and lowered by each DecayTask;
    * quit and kick reset it to 0 rather than removing it.
    */
   public Map<UUID, Integer> decayingViolations = new HashMap<>();
   /**
    * Total flags per player; nothing in this class resets or removes it.
    */
   public Map<UUID, Integer> violationCount = new HashMap<>();
   protected AAC plugin;
   /**
    * Raised by each construction made while CheckManager.inverted is set; when it is nonzero,
    * flagViolation flips CheckManager.inverted on its paths that leave the maps unchanged.
    */
   public static int hitCount = 0;
   public static int guardCounter;
   public static int state;
   protected List<Integer> taskIds;
   protected List<PacketListener> packetListeners;
   /**
    * The two fragments spliced into the report log line, the first before the integer and the
    * second before the rounded number.
    */
   private static final String[] MESSAGE_PARTS;

   static {
      MESSAGE_PARTS = new String[] {decode(""), decode("")};
   }

   // Reverses the position-dependent XOR applied to the stored message fragments.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int index = 0; index < chars.length; index++) {
         int key;
         // The key cycles through five values by position, so index 5 reuses the key of index 0;
         // because XOR undoes itself, the same routine would also encode.
         switch (index % 5) {
            case 0:
               key = 76;
               break;
            case 1:
               key = 32;
               break;
            case 2:
               key = 38;
               break;
            case 3:
               key = 103;
               break;
            default:
               key = 27;
               break;
         }
         chars[index] = (char) (chars[index] ^ key);
      }
      return new String(chars).intern();
   }

   public ViolationTracker(AAC plugin) {
      super(plugin);
      boolean inverted = CheckManager.inverted;
      this.taskIds = new ArrayList<>();
      this.packetListeners = new ArrayList<>();
      // Both lists are created before this reflective call on the new instance runs.
      invoke(83000550732097861L, this, ReflectionHelper.noArgs());
      this.plugin = plugin;
      if (inverted) {
         ++hitCount;
      }

   }

   public int getViolationLevel(Player player) {
      // Looks the entry up twice and returns 0 when the player has none, instead of unboxing null.
      return this.violationLevels.get((UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs())) == null ? 0 : this.violationLevels.get((UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs()));
   }

   public int getDecayingViolations(Player player) {
      // Only this getter checks for a null player.
      if (player == null) {
         return 0;
      }

      return this.decayingViolations.get((UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs())) == null ? 0 : this.decayingViolations.get((UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs()));
   }

   public int getViolationCount(Player player) {
      return this.violationCount.get((UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs())) == null ? 0 : this.violationCount.get((UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs()));
   }

   public final void resetOnlinePlayers() {
      boolean inverted = CheckManager.inverted;
      Iterator iterator = Bukkit.getServer().getOnlinePlayers().iterator();

      // Zeroes the level and the decaying count of each online player and leaves violationCount
      // alone; with CheckManager.inverted set, the loop ends after the first player.
      do {
         if (!iterator.hasNext()) {
            return;
         }

         Player player = (Player)iterator.next();
         this.violationLevels.put((UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs()), 0);
         this.decayingViolations.put((UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs()), 0);
      } while(!inverted);

   }

   @Override
   public void shutdown() {
      boolean inverted = CheckManager.inverted;
      // Cancels every recorded task id through the scheduler first, then removes each recorded
      // packet listener from ProtocolLibrary; with CheckManager.inverted set, each loop stops
      // after one item.
      Iterator iterator = this.taskIds.iterator();

      do {
         if (!iterator.hasNext()) {
            iterator = this.packetListeners.iterator();

            while(iterator.hasNext()) {
               PacketListener listener = (PacketListener)iterator.next();
               ProtocolLibrary.getProtocolManager().removePacketListener(listener);
               if (inverted) {
                  break;
               }
            }

            return;
         }

         int taskId = (Integer)iterator.next();
         invoke(52018137232803016L, Bukkit.getServer().getScheduler(), ReflectionHelper.args(taskId));
      } while(!inverted);

   }

   /**
    * Returns true only on the path that updates the maps.
    */
   protected boolean flagViolation(UUID uuid, int amount, HackType type, String message) {
      boolean inverted = CheckManager.inverted;
      Player player = Bukkit.getPlayer(uuid);
      // The third event argument is an Integer from a reflective call on this tracker with the
      // player; the event is then dispatched through the plugin manager, and its boolean is read
      // back.
      PlayerViolationEvent event = new PlayerViolationEvent(player, type, (Integer) invoke(122936133045215410L, this, ReflectionHelper.args(Bukkit.getPlayer(uuid))), message);
      invoke(128198525906865395L, Bukkit.getServer().getPluginManager(), ReflectionHelper.args(event));
      boolean result = (Boolean) invoke(127707529987482319L, event, ReflectionHelper.noArgs());
      if (!inverted) {
         if (!result) {
            // The appended number keeps two decimals: 19.987 times 100 is 1998.7, which rounds to
            // 1999 and divides back to 19.99.
            invoke(66496388422997167L, this.plugin.reportLogger, ReflectionHelper.args(message + MESSAGE_PARTS[0] + ((Integer) invoke(63865462595930292L, null, ReflectionHelper.args(player))).intValue() + MESSAGE_PARTS[1] + Math.round((Double) invoke(127942259163364812L, null, ReflectionHelper.noArgs()) * 100.0) / 100.0 + ""));
            result = this.decayingViolations.containsKey(uuid);
         } else {
            // A cancelled event leaves all counters untouched.
            result = false;
            if (hitCount != 0) {
               CheckManager.inverted = !inverted;
            }

            return result;
         }

         // Missing entries in all three maps are seeded with 1 before being raised, so a first
         // flag with amount 3 leaves level 4, decaying count 2 and violationCount 2.
         if (!result) {
            this.decayingViolations.put(uuid, 1);
         }

         result = this.violationCount.containsKey(uuid);
      }

      if (!inverted) {
         if (!result) {
            this.violationCount.put(uuid, 1);
         }

         result = this.violationLevels.containsKey(uuid);
      }

      if (!inverted) {
         if (!result) {
            this.violationLevels.put(uuid, 1);
         }

         this.violationLevels.put(uuid, this.violationLevels.get(uuid) + amount);
         // The decaying entry must still exist when the DecayTask runs a minute later; the id of
         // that scheduling is not added to taskIds, so shutdown does not cancel pending decays.
         this.decayingViolations.put(uuid, this.decayingViolations.get(uuid) + 1);
         // Each decaying violation is taken back one minute (1200 ticks) later.
         invoke(50953728392770176L, Bukkit.getServer().getScheduler(), ReflectionHelper.args(this.plugin, new DecayTask(this, uuid), 1200L));
         this.violationCount.put(uuid, this.violationCount.get(uuid) + 1);
         result = true;
         return result;
      }

      // Reached only with CheckManager.inverted set: no map changes, and the event's boolean is
      // returned as is.
      if (hitCount != 0) {
         CheckManager.inverted = !inverted;
      }

      return result;
   }

   protected void reduceViolationLevel(UUID uuid, int amount) {
      boolean inverted = CheckManager.inverted;
      // Requires an existing entry; level 2 reduced by 5 gives -3, which is stored as 0.
      int level = this.violationLevels.get(uuid) - amount;
      if (inverted) {
         level -= amount;
      } else if (level < 0) {
         level = 0;
      }

      this.violationLevels.put(uuid, level);
   }

   public void setViolationLevel(Player player, int level) {
      // Overwrites without clamping, so a negative level can be set here.
      this.violationLevels.put((UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs()), level);
   }

   // Moved in from part 011's copy of this class (check2.ViolationTracker): the time its checks' tick hook passes on.
   protected long lastCheckTime = 0;

   public void setLastCheckTime(long lastCheckTime) {
      this.lastCheckTime = lastCheckTime;
   }

   public void onPlayerJoin(PlayerJoinEvent event) {
      // A join starts the session at level 0 and decaying count 0, while violationCount keeps its
      // earlier value.
      this.violationLevels.put((UUID) invoke(51508094895064768L, invoke(69592066625274904L, event, ReflectionHelper.noArgs()), ReflectionHelper.noArgs()), 0);
      this.decayingViolations.put((UUID) invoke(51508094895064768L, invoke(69592066625274904L, event, ReflectionHelper.noArgs()), ReflectionHelper.noArgs()), 0);
   }

   public void onPlayerQuit(PlayerQuitEvent event) {
      // Quit and kick drop the level but keep a zero decaying entry, so a DecayTask still pending
      // for this player finds a value.
      this.violationLevels.remove((UUID) invoke(51508094895064768L, invoke(74425430040887821L, event, ReflectionHelper.noArgs()), ReflectionHelper.noArgs()));
      this.decayingViolations.put((UUID) invoke(51508094895064768L, invoke(74425430040887821L, event, ReflectionHelper.noArgs()), ReflectionHelper.noArgs()), 0);
   }

   public void onPlayerKick(PlayerKickEvent event) {
      this.violationLevels.remove((UUID) invoke(51508094895064768L, invoke(92304214428978636L, event, ReflectionHelper.noArgs()), ReflectionHelper.noArgs()));
      this.decayingViolations.put((UUID) invoke(51508094895064768L, invoke(92304214428978636L, event, ReflectionHelper.noArgs()), ReflectionHelper.noArgs()), 0);
   }

   // Calls the method registered under the given key and passes on whatever it throws unchanged.
   private static Object invoke(long key, Object target, Object[] arguments) {
      try {
         Method method = ReflectionHelper.resolve(key);
         try {
            return method.invoke(target, arguments);
         } catch (InvocationTargetException e) {
            // Unwrapping hands callers the called method's own exception rather than the
            // reflection wrapper.
            throw e.getTargetException();
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
