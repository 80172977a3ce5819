/*
 * Removes one player UUID from a List. The list comes from a static method, resolved through
 * ReflectionHelper, that is called with the ConnectionListener. List.remove drops the first equal
 * element and leaves the list unchanged when the UUID is absent.
 */
package me.dradalia.aac.combat;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

class ListRemovalTask implements Runnable {

   final UUID playerId;
   final ConnectionListener data;

   ListRemovalTask(ConnectionListener playerConnectionListener, UUID toRemove) {
      this.data = playerConnectionListener;
      this.playerId = toRemove;
   }

   @Override
   public void run() {
      try {
         List instances = (List) ReflectionHelper.method(123342749911356091L).invoke(null, ReflectionHelper.args(data));
         instances.remove(playerId);
      } catch (InvocationTargetException e) {
         throw sneakyThrow(e.getTargetException());
      } catch (IllegalAccessException e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * Rethrows any throwable without declaring it, because T is inferred as RuntimeException at the
    * call site.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

}
