/*
 * Runs over every online player and settles the entity-use checker's per-player counter. A player
 * with no entry only gets one set to 0. A count above a fifth of the checker's max reach, for a
 * player whose bypass lookup returns false, is flagged as FIGHTSPEED; every other player with an
 * entry gets a level update of 1. Each route then ends with the counter reset to 0, and the
 * labeled blocks are jump targets that send each case to the level-update, refetch and reset
 * steps.
 */
package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class FightSpeedCheckTask implements Runnable {
   final EntityUseCheck owner;
   /**
    * Slot 0 is the argument to the bypass lookup; slots 2 and 1 wrap the count in the flag text.
    */
   private static final String[] strings;

   FightSpeedCheckTask(EntityUseCheck owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      try {
         // When the static toggle is set, only the first online player is handled, and it goes
         // straight to having its counter set to 0.
         boolean debug = UseEntityCheck.debugToggle;
         for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            try {
               Map counts;
               UUID playerId;
               Object[] args;
               Method method;
               reset: {
                  refetch: {
                     EntityUseCheck target;
                     punish: {
                        noViolation: {
                           flagged: {
                              counts = EntityUseCheck.getCounts(this.owner);
                              args = ReflectionHelper.emptyArgs();
                              // The lookup by this key returns the player's UUID; the same lookup
                              // is repeated before each map access below instead of reusing this
                              // result.
                              method = ReflectionHelper.findMethod(23288284961172764L);
                              try {
                                 playerId = (UUID) method.invoke(player, args);
                              } catch (InvocationTargetException e) {
                                 throw e.getTargetException();
                              }

                              if (debug) {
                                 break reset;
                              }

                              // A player with no entry skips every test and jumps to the refetch
                              // step, which creates the entry at 0.
                              if (!counts.containsKey(playerId)) {
                                 break refetch;
                              }

                              target = this.owner;
                              if (debug) {
                                 break punish;
                              }

                              Map currentCounts = EntityUseCheck.getCounts(target);
                              args = ReflectionHelper.emptyArgs();
                              method = ReflectionHelper.findMethod(23288284961172764L);
                              UUID currentId;
                              try {
                                 currentId = (UUID) method.invoke(player, args);
                              } catch (InvocationTargetException e) {
                                 throw e.getTargetException();
                              }

                              // Integer division sets the threshold: with a max reach of 22 it is
                              // 4, so a count of 5 or more is over.
                              if (((Integer) currentCounts.get(currentId)).intValue() > EntityUseCheck.getMaxReach(this.owner) / 5) {
                                 args = ReflectionHelper.buildArgs(strings[0]);
                                 method = ReflectionHelper.findMethod(27804429412862370L);
                                 boolean bypassed;
                                 try {
                                    // The lookup by this key takes slot 0 and returns a Boolean;
                                    // true sends the player to the level update instead of the
                                    // flag.
                                    bypassed = (Boolean) method.invoke(player, args);
                                 } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                 }

                                 if (!debug) {
                                    if (bypassed) {
                                       break noViolation;
                                    }

                                    EntityUseCheck flagTarget = this.owner;
                                    args = ReflectionHelper.emptyArgs();
                                    method = ReflectionHelper.findMethod(23288284961172764L);
                                    UUID flaggedId;
                                    try {
                                       flaggedId = (UUID) method.invoke(player, args);
                                    } catch (InvocationTargetException e) {
                                       throw e.getTargetException();
                                    }

                                    Map levelCounts = EntityUseCheck.getCounts(this.owner);
                                    args = ReflectionHelper.emptyArgs();
                                    method = ReflectionHelper.findMethod(23288284961172764L);
                                    UUID levelId;
                                    try {
                                       levelId = (UUID) method.invoke(player, args);
                                    } catch (InvocationTargetException e) {
                                       throw e.getTargetException();
                                    }

                                    // Since the count exceeds max reach / 5, the level is at least
                                    // 4. Example: a max reach of 20 gives a threshold of 4, and a
                                    // count of 7 gives level 7 + 3 - 4 = 6.
                                    int level = ((Integer) levelCounts.get(levelId)).intValue() + 3 - EntityUseCheck.getMaxReach(this.owner) / 5;
                                    HackType type = HackType.FIGHTSPEED;
                                    StringBuilder builder = new StringBuilder();
                                    args = ReflectionHelper.emptyArgs();
                                    method = ReflectionHelper.findMethod(30167207515421755L);
                                    String playerName;
                                    try {
                                       playerName = (String) method.invoke(player, args);
                                    } catch (InvocationTargetException e) {
                                       throw e.getTargetException();
                                    }

                                    // Flag text is the player's name from another lookup, then
                                    // slot 2, the raw count and slot 1.
                                    StringBuilder details = builder.append(playerName).append(strings[2]);
                                    Map messageCounts = EntityUseCheck.getCounts(this.owner);
                                    args = ReflectionHelper.emptyArgs();
                                    method = ReflectionHelper.findMethod(23288284961172764L);
                                    UUID messageId;
                                    try {
                                       messageId = (UUID) method.invoke(player, args);
                                    } catch (InvocationTargetException e) {
                                       throw e.getTargetException();
                                    }

                                    EntityUseCheck.callFlag(flagTarget, flaggedId, level, type,
                                          details.append(messageCounts.get(messageId)).append(strings[1]).toString());
                                 }

                                 // A flagged player skips the level update and goes on to the
                                 // reset.
                                 break flagged;
                              }

                              // Counts at or under the threshold fall through to the level update
                              // with the owner as target.
                              break noViolation;
                           }

                           if (!debug) {
                              break refetch;
                           }
                        }

                        // Reached both by bypassed players and by counts within the threshold.
                        target = this.owner;
                     }

                     args = ReflectionHelper.emptyArgs();
                     method = ReflectionHelper.findMethod(23288284961172764L);
                     UUID punishedId;
                     try {
                        punishedId = (UUID) method.invoke(player, args);
                     } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                     }

                     // Skipped for flagged players and for players with no entry yet.
                     EntityUseCheck.callUpdateLevel(target, punishedId, 1);
                  }

                  // Every route except the toggle path passes through this refetch before the
                  // reset.
                  counts = EntityUseCheck.getCounts(this.owner);
                  args = ReflectionHelper.emptyArgs();
                  method = ReflectionHelper.findMethod(23288284961172764L);
                  try {
                     playerId = (UUID) method.invoke(player, args);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
               }

               // put replaces any existing count, so a new player gains an entry and a known one
               // restarts at 0.
               counts.put(playerId, 0);
            } catch (NullPointerException npe) {
               // reset the counter even when the check ran into a missing value
               Map resetCounts = EntityUseCheck.getCounts(this.owner);
               // A null count, unboxed at the threshold or level step, throws NullPointerException
               // and lands here; the counter is still reset so the next run starts from 0.
               Object[] resetArgs = ReflectionHelper.emptyArgs();
               Method resetMethod = ReflectionHelper.findMethod(23288284961172764L);
               UUID resetId;
               try {
                  resetId = (UUID) resetMethod.invoke(player, resetArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }

               resetCounts.put(resetId, 0);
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
               key = 120;
               break;
            case 1:
               key = 87;
               break;
            case 2:
               key = 27;
               break;
            case 3:
               key = 105;
               break;
            default:
               key = 88;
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
