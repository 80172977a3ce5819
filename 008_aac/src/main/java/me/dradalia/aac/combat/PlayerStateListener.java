/*
 * Records per-player state from Bukkit events for other code to query. Unless Settings.debugFlag
 * is set, onPlayerMove runs a static check, resolved through ReflectionHelper, on clones of two
 * Locations taken from the move event. Depending on how the answers change between them, it moves
 * the player's UUID into or out of three sets, and on the two paths where the answers differ it
 * also schedules a delayed follow-up task. onPlayerAnimation stamps the time of each arm swing,
 * and onEntityRegainHealth stamps the time and reason of each player health regain. isPending,
 * isExempt, isBlocked and the three getters read this state by UUID, and every reflective call
 * unwraps InvocationTargetException and rethrows through sneakyThrow.
 */
package me.dradalia.aac.combat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent.RegainReason;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.scheduler.BukkitScheduler;

public class PlayerStateListener implements Listener {

   private AAC plugin;
   /**
    * Within this class changed only by onPlayerMove: added on the pass-then-fail path and when the
    * final player check is false, removed on the fail-then-pass path and when it is true.
    */
   private HashSet<UUID> pendingPlayers = new HashSet();
   /**
    * Added to only on the fail-then-pass path of onPlayerMove; this class never removes from it,
    * but getExemptSet hands the same set object to other code in the package.
    */
   private HashSet<UUID> exemptPlayers = new HashSet();
   /**
    * Added to only on the pass-then-fail path of onPlayerMove; getBlockedSet exposes the same set
    * object, and this class itself never removes entries.
    */
   private HashSet<UUID> blockedPlayers = new HashSet();
   /**
    * Player UUID to the System.currentTimeMillis() value of that player's latest arm swing; each
    * swing overwrites the previous value.
    */
   private Map<UUID, Long> lastSwingTimes = new HashMap();
   /**
    * Entity UUID to the wall-clock milliseconds of the latest health regain, filled only for
    * player entities.
    */
   private Map<UUID, Long> lastRegenTimes = new HashMap();
   /**
    * Entity UUID to the RegainReason of the latest health regain, written alongside lastRegenTimes
    * under the same key.
    */
   private Map<UUID, RegainReason> regainReasons = new HashMap();


   public PlayerStateListener(AAC plugin) {
      this.plugin = plugin;
   }

   /**
    * Call the Location read at the top the first and the one read inside the branches the second.
    * First passes and second fails: the UUID goes into blockedPlayers and pendingPlayers,
    * MoveSetRemoveTask is scheduled, return. First fails and second passes: the UUID goes into
    * exemptPlayers and leaves pendingPlayers, MoveCleanupTask is scheduled, return. Any other
    * outcome falls through to a final static check on the player that alone sets or clears
    * pendingPlayers.
    */
   @EventHandler(
      priority = EventPriority.LOW
   )
   public void onPlayerMove(PlayerMoveEvent event) {
      try {
         boolean flag = Settings.debugFlag;

         Object[] args = ReflectionHelper.noArgs();
         Method method = ReflectionHelper.resolve(106354120418419781L);

         Location location;
         try {
            location = (Location)method.invoke(event, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         // Passing a clone means whatever the static check does to its argument leaves the event's
         // own Location untouched.
         args = ReflectionHelper.args(location.clone());
         method = ReflectionHelper.resolve(103474104421777251L);

         boolean result;
         try {
            result = (Boolean)method.invoke((Object)null, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         // with the flag set only the first check runs
         if(flag) {
            return;
         }

         Object player;
         UUID playerId;
         BukkitScheduler scheduler;

         if(result) {
            args = ReflectionHelper.noArgs();
            method = ReflectionHelper.resolve(64663687214253966L);

            try {
               location = (Location)method.invoke(event, args);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }

            args = ReflectionHelper.args(location.clone());
            method = ReflectionHelper.resolve(103474104421777251L);

            try {
               result = (Boolean)method.invoke((Object)null, args);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }

            if(!result) {
               args = ReflectionHelper.noArgs();
               method = ReflectionHelper.resolve(62589522374461454L);

               try {
                  player = method.invoke(event, args);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }

               args = ReflectionHelper.noArgs();
               method = ReflectionHelper.resolve(51508094895064768L);

               try {
                  playerId = (UUID)method.invoke(player, args);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }

               // The player and UUID are fetched afresh before each set update; both reads come
               // from the same event, so both sets receive the same UUID.
               this.blockedPlayers.add(playerId);
               args = ReflectionHelper.noArgs();
               method = ReflectionHelper.resolve(62589522374461454L);

               try {
                  player = method.invoke(event, args);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }

               args = ReflectionHelper.noArgs();
               method = ReflectionHelper.resolve(51508094895064768L);

               try {
                  playerId = (UUID)method.invoke(player, args);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }

               this.pendingPlayers.add(playerId);
               scheduler = Bukkit.getServer().getScheduler();
               // The resolved scheduler method gets the plugin, the task and a long of 7;
               // MoveSetRemoveTask keeps this event so it can read the same player's UUID when it
               // runs later.
               args = ReflectionHelper.args(this.plugin, new MoveSetRemoveTask(this, event), 7L);
               method = ReflectionHelper.resolve(50953728392770176L);

               try {
                  method.invoke(scheduler, args);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }

               // Returning here skips the re-check and the final pendingPlayers update below, so
               // the add above is not undone within this call.
               return;
            }
         }

         // the first check is evaluated again before going on
         args = ReflectionHelper.noArgs();
         method = ReflectionHelper.resolve(106354120418419781L);

         try {
            location = (Location)method.invoke(event, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         args = ReflectionHelper.args(location.clone());
         method = ReflectionHelper.resolve(103474104421777251L);

         try {
            result = (Boolean)method.invoke((Object)null, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         // Only a fail on the first Location leads to checking the second; a pass falls straight
         // through to the final player check.
         if(!result) {
            args = ReflectionHelper.noArgs();
            method = ReflectionHelper.resolve(64663687214253966L);

            try {
               location = (Location)method.invoke(event, args);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }

            args = ReflectionHelper.args(location.clone());
            method = ReflectionHelper.resolve(103474104421777251L);

            try {
               result = (Boolean)method.invoke((Object)null, args);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }

            if(result) {
               args = ReflectionHelper.noArgs();
               method = ReflectionHelper.resolve(62589522374461454L);

               try {
                  player = method.invoke(event, args);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }

               args = ReflectionHelper.noArgs();
               method = ReflectionHelper.resolve(51508094895064768L);

               try {
                  playerId = (UUID)method.invoke(player, args);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }

               this.exemptPlayers.add(playerId);
               args = ReflectionHelper.noArgs();
               method = ReflectionHelper.resolve(62589522374461454L);

               try {
                  player = method.invoke(event, args);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }

               args = ReflectionHelper.noArgs();
               method = ReflectionHelper.resolve(51508094895064768L);

               try {
                  playerId = (UUID)method.invoke(player, args);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }

               // Mirror of the pass-then-fail path: here the player leaves pendingPlayers instead
               // of joining it.
               this.pendingPlayers.remove(playerId);
               scheduler = Bukkit.getServer().getScheduler();
               // MoveCleanupTask is handed this listener and the event, with the same delay
               // argument of 7.
               args = ReflectionHelper.args(this.plugin, new MoveCleanupTask(this, event), 7L);
               method = ReflectionHelper.resolve(50953728392770176L);

               try {
                  method.invoke(scheduler, args);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }

               // Returning keeps the final check from putting the UUID back into pendingPlayers
               // during the same call.
               return;
            }
         }

         // Reached when neither state change above applied, for example when both Locations pass
         // or both fail the check; this time the static method is given the player rather than a
         // Location.
         args = ReflectionHelper.noArgs();
         method = ReflectionHelper.resolve(62589522374461454L);

         try {
            player = method.invoke(event, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         args = ReflectionHelper.args(player);
         method = ReflectionHelper.resolve(62307360248315459L);

         try {
            result = (Boolean)method.invoke((Object)null, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         args = ReflectionHelper.noArgs();
         method = ReflectionHelper.resolve(62589522374461454L);

         try {
            player = method.invoke(event, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         args = ReflectionHelper.noArgs();
         method = ReflectionHelper.resolve(51508094895064768L);

         try {
            playerId = (UUID)method.invoke(player, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         // The final answer alone decides pendingPlayers: true removes the UUID, false adds it,
         // and HashSet ignores a duplicate add or a missing remove.
         if(result) {
            this.pendingPlayers.remove(playerId);
         } else {
            this.pendingPlayers.add(playerId);
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }

   }

   /**
    * Keeps only the latest swing: each ARM_SWING overwrites the player's entry in lastSwingTimes
    * with the current wall-clock milliseconds. The animation type is read even when
    * Settings.debugFlag is set, but nothing is stored then, and other animation types are ignored.
    */
   @EventHandler
   public void onPlayerAnimation(PlayerAnimationEvent event) {
      try {
         boolean flag = Settings.debugFlag;
         Object[] args = ReflectionHelper.noArgs();
         Method method = ReflectionHelper.resolve(89482703622746935L);

         PlayerAnimationType type;
         try {
            type = (PlayerAnimationType)method.invoke(event, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         PlayerAnimationType swingType = PlayerAnimationType.ARM_SWING;

         if(flag || type != swingType) {
            return;
         }

         Map<UUID, Long> swingTimes = this.lastSwingTimes;
         args = ReflectionHelper.noArgs();
         method = ReflectionHelper.resolve(89574855349120039L);

         Object player;
         try {
            player = method.invoke(event, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         args = ReflectionHelper.noArgs();
         method = ReflectionHelper.resolve(51508094895064768L);

         UUID playerId;
         try {
            playerId = (UUID)method.invoke(player, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         swingTimes.put(playerId, System.currentTimeMillis());
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }

   }

   /**
    * Runs at MONITOR priority, after handlers of lower priorities, and only records. For a player
    * entity it stores the current milliseconds in lastRegenTimes and the event's RegainReason in
    * regainReasons, each under the entity's UUID, and a later regain replaces both. Non-player
    * entities, or a set Settings.debugFlag, leave both maps unchanged.
    */
   @EventHandler(
      priority = EventPriority.MONITOR
   )
   public void onEntityRegainHealth(EntityRegainHealthEvent event) {
      try {
         boolean flag = Settings.debugFlag;
         Object[] args = ReflectionHelper.noArgs();
         Method method = ReflectionHelper.resolve(76726787172226186L);

         Object entity;
         try {
            entity = method.invoke(event, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         args = ReflectionHelper.noArgs();
         method = ReflectionHelper.resolve(65017386823811996L);

         EntityType type;
         try {
            type = (EntityType)method.invoke(entity, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         EntityType playerType = EntityType.PLAYER;

         if(flag || type != playerType) {
            return;
         }

         Map<UUID, Long> regenTimes = this.lastRegenTimes;
         args = ReflectionHelper.noArgs();
         // The entity and its UUID are fetched again for each map; both lookups read the same
         // event, so the two maps share a key.
         method = ReflectionHelper.resolve(76726787172226186L);

         try {
            entity = method.invoke(event, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         args = ReflectionHelper.noArgs();
         method = ReflectionHelper.resolve(77053152088801882L);

         UUID entityId;
         try {
            entityId = (UUID)method.invoke(entity, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         regenTimes.put(entityId, System.currentTimeMillis());

         Map<UUID, RegainReason> reasons = this.regainReasons;
         args = ReflectionHelper.noArgs();
         method = ReflectionHelper.resolve(76726787172226186L);

         try {
            entity = method.invoke(event, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         args = ReflectionHelper.noArgs();
         method = ReflectionHelper.resolve(77053152088801882L);

         try {
            entityId = (UUID)method.invoke(entity, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         args = ReflectionHelper.noArgs();
         method = ReflectionHelper.resolve(77378150128040203L);

         RegainReason reason;
         try {
            reason = (RegainReason)method.invoke(event, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         reasons.put(entityId, reason);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }

   }

   /**
    * Resolves the UUID with the same key the move handler uses for the UUIDs it adds, so the
    * lookup matches those entries.
    */
   public boolean isPending(Player player) {
      try {
         HashSet set = this.pendingPlayers;
         Object[] args = ReflectionHelper.noArgs();
         Method method = ReflectionHelper.resolve(51508094895064768L);

         UUID playerId;
         try {
            playerId = (UUID)method.invoke(player, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         return set.contains(playerId);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Tests exemptPlayers by the player's UUID; within this class entries are only ever added, on
    * the fail-then-pass move path.
    */
   public boolean isExempt(Player player) {
      try {
         HashSet set = this.exemptPlayers;
         Object[] args = ReflectionHelper.noArgs();
         Method method = ReflectionHelper.resolve(51508094895064768L);

         UUID playerId;
         try {
            playerId = (UUID)method.invoke(player, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         return set.contains(playerId);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Tests blockedPlayers by the player's UUID; within this class entries are only ever added, on
    * the pass-then-fail move path.
    */
   public boolean isBlocked(Player player) {
      try {
         HashSet set = this.blockedPlayers;
         Object[] args = ReflectionHelper.noArgs();
         Method method = ReflectionHelper.resolve(51508094895064768L);

         UUID playerId;
         try {
            playerId = (UUID)method.invoke(player, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         return set.contains(playerId);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * A player with no recorded swing gets null from the map, and unboxing it throws
    * NullPointerException, which the inner catch turns into 0L. Example: a player who has never
    * swung gets 0, earlier than any stored currentTimeMillis value.
    */
   public long getLastSwingTime(Player player) {
      try {
         try {
            Map map = this.lastSwingTimes;
            Object[] args = ReflectionHelper.noArgs();
            Method method = ReflectionHelper.resolve(51508094895064768L);

            UUID playerId;
            try {
               playerId = (UUID)method.invoke(player, args);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }

            return ((Long)map.get(playerId)).longValue();
         } catch (NullPointerException e) {
            return 0L;
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Same fallback as getLastSwingTime: a missing entry fails on unboxing with
    * NullPointerException and yields 0L.
    */
   public long getLastRegenTime(Player player) {
      try {
         try {
            Map map = this.lastRegenTimes;
            Object[] args = ReflectionHelper.noArgs();
            Method method = ReflectionHelper.resolve(51508094895064768L);

            UUID playerId;
            try {
               playerId = (UUID)method.invoke(player, args);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }

            return ((Long)map.get(playerId)).longValue();
         } catch (NullPointerException e) {
            return 0L;
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * A missing entry comes back from the map as null and is returned as null, since casting null
    * raises no exception; RegainReason.CUSTOM is returned only when a NullPointerException is
    * thrown during the lookup itself.
    */
   public RegainReason getRegainReason(Player player) {
      try {
         try {
            Map map = this.regainReasons;
            Object[] args = ReflectionHelper.noArgs();
            Method method = ReflectionHelper.resolve(51508094895064768L);

            UUID playerId;
            try {
               playerId = (UUID)method.invoke(player, args);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }

            return (RegainReason)map.get(playerId);
         } catch (NullPointerException e) {
            return RegainReason.CUSTOM;
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Returns the listener's own set object, not a copy, so changes made through it are seen by
    * isBlocked.
    */
   static HashSet getBlockedSet(PlayerStateListener listener) {
      return listener.blockedPlayers;
   }

   /**
    * Returns the live exemptPlayers set, so changes made through it show up in isExempt.
    */
   static HashSet getExemptSet(PlayerStateListener listener) {
      return listener.exemptPlayers;
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is unchecked and erased, so the original throwable is thrown unchanged; the
      // RuntimeException return type only lets callers write throw sneakyThrow(...) to end a path.
      throw (T)thrown;
   }
}
