/*
 * Lifts one player's exemption from the bow-spam checker's exempt list, then sends that player a
 * prefixed text through a reflectively found method; FastBowCheckTask creates it with the player
 * id and schedules it.
 */
package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class FastBowResetTask implements Runnable {
   final FastBowCheckTask owner;
   final UUID playerId;
   private static final String message;

   FastBowResetTask(FastBowCheckTask owner, UUID playerId) {
      this.owner = owner;
      this.playerId = playerId;
   }

   @Override
   public void run() {
      try {
         // Removing first means the exemption is lifted even when the text step below fails.
         BowSpamCheck.getExemptPlayers(this.owner.checker).remove(this.playerId);

         // Bukkit.getPlayer returns null for an offline player, and invoking an instance method on
         // a null target throws NullPointerException, which the catch below swallows.
         try {
            Player player = Bukkit.getPlayer(this.playerId);
            Object[] args = ReflectionHelper.buildArgs(AAC.name + message);
            Method method = ReflectionHelper.findMethod(31380094857621034L);
            try {
               method.invoke(player, args);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         } catch (NullPointerException e) {
            // the player is no longer online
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
            key = 31;
            break;
         case 1:
            key = 82;
            break;
         case 2:
            key = 12;
            break;
         case 3:
            key = 4;
            break;
         default:
            key = 38;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }

      message = new String(chars).intern();
   }
}
