/*
 * Runnable that removes the stored player UUID from a List, which it gets by calling a static
 * method that ReflectionHelper resolves from a fixed key, with the stored DamageTracker as that
 * method's only argument.
 */
package me.dradalia.aac.combat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

class ListRemoveTaskOne implements Runnable {

   final UUID playerId;
   final DamageTracker tracker;


   ListRemoveTaskOne(DamageTracker tracker, UUID playerId) {
      this.tracker = tracker;
      this.playerId = playerId;
   }

   public void run() {
      try {
         Object[] args = ReflectionHelper.args(this.tracker);
         Method method = ReflectionHelper.resolve(114317711349998981L);

         List list;
         try {
            list = (List)method.invoke((Object)null, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         // List.remove(Object) drops only the first equal entry and leaves the list unchanged when
         // the UUID is absent, so a second run removes something only if another copy exists.
         list.remove(this.playerId);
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
