/*
 * Walks the bow-spam checker's per-player shot counts and, for each player, either flags a FASTBOW
 * violation or may report a level update, then resets the count to 0. A player over the checker's
 * maximum who is not yet exempt is flagged at level 4, added to the exempt list, sent a prefixed
 * text through a reflectively found method, and gets a FastBowResetTask scheduled to lift the
 * exemption. The exempt list is shared with FastBowResetTask through the checker. The labeled
 * blocks only route control to the level-update and reset steps.
 */
package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

class FastBowCheckTask implements Runnable {
   final BowSpamCheck checker;
   /**
    * Slot 0 follows the plugin name in the text sent to the player; slots 2 and 1 wrap the stored
    * count in the flag text.
    */
   private static final String[] strings;

   FastBowCheckTask(BowSpamCheck checker) {
      this.checker = checker;
   }

   @Override
   public void run() {
      try {
         // When the static toggle is set, the limit and exemption tests are skipped: the first
         // entry gets the level update only if its raw count is 0, is reset, and the loop then
         // stops.
         boolean debug = UseEntityCheck.debugToggle;
         for (UUID playerId : (Set<UUID>) BowSpamCheck.getShotCounts(this.checker).keySet()) {
            int count = (Integer) BowSpamCheck.getShotCounts(this.checker).get(playerId);
            reset: {
               punish: {
                  exemptCheck: {
                     if (!debug) {
                        if (count > BowSpamCheck.getMaxShots(this.checker)) {
                           // Count becomes a flag here: 0 for not yet exempt, 1 for exempt. With a
                           // maximum of 5, a non-exempt player at 7 shots gets 0 and is flagged.
                           count = BowSpamCheck.getExemptPlayers(this.checker).contains(playerId) ? 1 : 0;
                           if (debug) {
                              break exemptCheck;
                           }

                           if (count == 0) {
                              // The text reads the stored count, since the local variable now
                              // holds the exemption flag.
                              BowSpamCheck.callFlag(this.checker, playerId, 4, HackType.FASTBOW,
                                    Bukkit.getOfflinePlayer(playerId).getName() + strings[2]
                                          + BowSpamCheck.getShotCounts(this.checker).get(playerId) + strings[1]);
                              // Until the reset task removes the id, later runs neither flag nor
                              // level-update this player.
                              BowSpamCheck.getExemptPlayers(this.checker).add(playerId);
                              Player player = Bukkit.getPlayer(playerId);
                              Object[] args = ReflectionHelper.buildArgs(AAC.name + strings[0]);
                              Method method = ReflectionHelper.findMethod(31380094857621034L);
                              try {
                                 method.invoke(player, args);
                              } catch (InvocationTargetException e) {
                                 throw e.getTargetException();
                              }

                              // lift the exemption again after 100 ticks
                              BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
                              // The reset task holds this task so it can reach the same checker's
                              // exempt list.
                              Object[] scheduleArgs = ReflectionHelper.buildArgs(BowSpamCheck.getPlugin(this.checker),
                                    new FastBowResetTask(this, playerId), 100L);
                              Method scheduleMethod = ReflectionHelper.findMethod(22486750435946142L);
                              try {
                                 scheduleMethod.invoke(scheduler, scheduleArgs);
                              } catch (InvocationTargetException e) {
                                 throw e.getTargetException();
                              }

                              if (!debug) {
                                 break punish;
                              }
                           }
                        }

                        List exemptPlayers = BowSpamCheck.getExemptPlayers(this.checker);
                        if (debug) {
                           break reset;
                        }

                        // Players within the limit, and exempt players over it, end here; only
                        // those not on the exempt list get the level update below.
                        count = exemptPlayers.contains(playerId) ? 1 : 0;
                     }
                  }

                  if (count == 0) {
                     BowSpamCheck.callUpdateLevel(this.checker, playerId, 1);
                  }
               }

               // Every processed entry returns to 0, whether it was flagged or not.
               BowSpamCheck.getShotCounts(this.checker).put(playerId, 0);
            }

            if (debug) {
               break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // rethrows checked exceptions from the reflective calls without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // Never returns; the RuntimeException return type only lets callers write throw
      // rethrow(...).
      throw (T) thrown;
   }

   // decodes the string constants
   static {
      // Fills the three slots with a state machine on next: -1 stores slot 0, 0 stores slot 1, and
      // 1 stores slot 2 and publishes the array. Each character is XORed with a key picked by its
      // position modulo 5.
      String[] decoded = new String[3];
      String[] target = decoded;
      int index = 0;
      String encoded = "";
      int next = -1;
      while (true) {
         int state = next;
         char[] chars = encoded.toCharArray();
         for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
            case 0:
               key = 11;
               break;
            case 1:
               key = 8;
               break;
            case 2:
               key = 8;
               break;
            case 3:
               key = 41;
               break;
            default:
               key = 113;
               break;
            }
            chars[i] = (char) (chars[i] ^ key);
         }

         String value = new String(chars).intern();
         switch (state) {
         case 0:
            target[index] = value;
            target = decoded;
            index = 2;
            encoded = "";
            next = 1;
            continue;
         case 1:
            target[index] = value;
            strings = decoded;
            break;
         default:
            target[index] = value;
            target = decoded;
            index = 1;
            encoded = "";
            next = 0;
            continue;
         }
         break;
      }
   }
}
