/*
 * Runnable that takes one player's UUID out of a HashSet after the fact. It gets the set by
 * calling a static method, resolved through ReflectionHelper, with the owner listener as its
 * argument. It then reads the player from the stored PlayerMoveEvent, and that player's UUID,
 * through two more resolved no-argument methods, and removes the UUID. Each reflective step
 * unwraps InvocationTargetException, so the underlying failure is what propagates.
 */
package me.dradalia.aac.combat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.chat.PlayerActivityListener;

import org.bukkit.event.player.PlayerMoveEvent;

public class MoveSetRemoveTask implements Runnable {

   final PlayerActivityListener owner;
   final PlayerMoveEvent event;


   public MoveSetRemoveTask(PlayerActivityListener owner, PlayerMoveEvent event) {
      this.owner = owner;
      this.event = event;
   }

   public void run() {
      try {
         Object[] args = ReflectionHelper.args(this.owner);
         Method method = ReflectionHelper.resolve(134185518050517018L);

         HashSet set;
         try {
            set = (HashSet)method.invoke((Object)null, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         // The event is read only when the task runs, so the UUID comes from the same event object
         // that was handed to the constructor, not from any later move.
         PlayerMoveEvent moveEvent = this.event;
         args = ReflectionHelper.noArgs();
         method = ReflectionHelper.resolve(62589522374461454L);

         Object player;
         try {
            player = method.invoke(moveEvent, args);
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

         // HashSet.remove returns false and changes nothing when the UUID is already gone, so a
         // repeated or late run has no further effect.
         set.remove(playerId);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }

   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
