/*
 * Registers online players with the use-entity checker, passing true, unless the lookup with the
 * permission constant returns true or the player is in spectator mode. Unlike SpectatorCheckTask,
 * it has no enabled or combat condition.
 */
package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;

class SpectatorUpdateTask implements Runnable {
   final UseEntityCheck owner;
   private static final String permission;

   SpectatorUpdateTask(UseEntityCheck owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      try {
         // With the static toggle set, only the first online player is handled and the game-mode
         // test is skipped.
         boolean debug = UseEntityCheck.debugToggle;
         for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            Object[] args = ReflectionHelper.buildArgs(permission);
            Method method = ReflectionHelper.findMethod(27804429412862370L);
            boolean bypassed;
            try {
               // The lookup by this key returns a Boolean for the permission constant; true skips
               // the player.
               bypassed = (Boolean) method.invoke(player, args);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }

            skip: {
               if (!debug) {
                  if (bypassed) {
                     break skip;
                  }

                  Object[] modeArgs = ReflectionHelper.emptyArgs();
                  Method modeMethod = ReflectionHelper.findMethod(29280494752015299L);
                  GameMode mode;
                  try {
                     mode = (GameMode) modeMethod.invoke(player, modeArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }

                  // The variable now means spectator, and a spectator is skipped just like a
                  // bypassed player.
                  bypassed = mode.equals(GameMode.SPECTATOR);
               }

               if (!bypassed) {
                  UseEntityCheck.register(this.owner, player, true);
               }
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
      throw (T) thrown;
   }

   // decodes the string constant
   static {
      // XORs each character with a key chosen by its position modulo 5 and interns the result.
      char[] chars = "".toCharArray();
      for (int i = 0; chars.length > i; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 25;
            break;
         case 1:
            key = 121;
            break;
         case 2:
            key = 44;
            break;
         case 3:
            key = 83;
            break;
         default:
            key = 4;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }

      permission = new String(chars).intern();
   }
}
