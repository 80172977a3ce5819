/*
 * Runnable that goes through each online player and removes that player's UUID from a Set returned
 * by a static reflective accessor, which is given the owning GlideCheck as its only argument. The
 * set is fetched again for every player, and the UUID is read by invoking a second reflectively
 * resolved no-argument method on the player. If a reflective call fails, the original cause is
 * unwrapped and rethrown unchecked, which ends the loop.
 */
package me.dradalia.aac.movement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class ClearOnlinePlayersTask implements Runnable {

    /**
     * Passed as the only argument to the static accessor that returns the set.
     */
    final GlideCheck owner;

    ClearOnlinePlayersTask(GlideCheck owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // Read once before the loop, so a change during the run is not seen; when it is true,
            // the break below stops the loop after the first player.
            boolean disabled = CheckManager.disabled;

            for (Player player : Bukkit.getServer().getOnlinePlayers()) {
                Object[] args1 = ReflectionHelper.args(owner);
                Method m1 = ReflectionHelper.method(128605715643188153L);

                Set ob1;
                try {
                    // The null receiver makes this a static call. Rethrowing the target exception
                    // surfaces the original cause to the outer catch instead of the reflection
                    // wrapper.
                    ob1 = (Set) m1.invoke(null, args1);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }

                Object[] args2 = ReflectionHelper.noArgs();
                Method m2 = ReflectionHelper.method(51508094895064768L);

                UUID ob2;
                try {
                    ob2 = (UUID) m2.invoke(player, args2);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }

                // Removing a UUID that is not in the set leaves the set unchanged, so players who
                // were never added need no check first.
                ob1.remove(ob2);
                if (disabled) break;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
