/*
 * Walks the online players and removes each visited player's UUID from a Set obtained through a
 * keyed static accessor for the CheckManager, using the same keyed id lookup as the event tasks.
 */
package me.dradalia.aac.movement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class OnlinePlayerCleanupTask implements Runnable {
    final CheckManager manager;

    OnlinePlayerCleanupTask(CheckManager checkManager) {
        this.manager = checkManager;
    }

    @Override
    public void run() {
        try {
            // The flag is read once before the loop; if it is true, only the first online player
            // is processed, because the break follows the first removal.
            boolean stop = CheckManager.loopFlag;
            // With no players online the loop body never runs and the set is not fetched.
            for (Player player : Bukkit.getServer().getOnlinePlayers()) {
                // The set is fetched anew on each pass rather than once before the loop.
                Object[] setArgs = ReflectionHelper.argsFor(this.manager);
                Method setGetter = ReflectionHelper.lookupMethod(153466327442899861L);
                Set set;
                try {
                    set = (Set) setGetter.invoke(null, setArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] idArgs = ReflectionHelper.noArgs();
                Method idGetter = ReflectionHelper.lookupMethod(51508094895064768L);
                UUID uuid;
                try {
                    uuid = (UUID) idGetter.invoke(player, idArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                set.remove(uuid);
                if (stop) {
                    break;
                }
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
