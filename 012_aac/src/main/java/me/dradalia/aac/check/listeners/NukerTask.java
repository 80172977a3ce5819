/*
 * Resets Nuker's per-player break counts on each scheduled run. It finds the online players
 * through two ReflectionHelper calls, then writes zero for each one into the map that Nuker
 * exposes through getBreakCounts. Nuker schedules this runnable to repeat, so each count covers
 * only the breaks since the previous run.
 */
package me.dradalia.aac.check.listeners;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.entity.Player;

class NukerTask implements Runnable {
    final Nuker nuker;

    NukerTask(Nuker nuker) {
        this.nuker = nuker;
    }

    @Override
    public void run() {
        try {
            boolean bypass = FastPlaceCheck.bypassEnabled;

            // The player collection is obtained through reflected calls
            Object[] args = ReflectionHelper.newArgs();
            // Invoked with a null receiver, so it is static; its result is the receiver of the
            // player lookup below.
            Method method = ReflectionHelper.getMethod(10347936777547116L);
            Object target;
            try {
                target = method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] playersArgs = ReflectionHelper.newArgs();
            // The result is treated as a collection of Player.
            Method playersMethod = ReflectionHelper.getMethod(14978521298162869L);
            Collection players;
            try {
                players = (Collection) playersMethod.invoke(target, playersArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            for (Player p : (Collection<Player>) players) {
                // Storing 0 instead of removing the key keeps the player from being treated as
                // breaking for the first time.
                Nuker.getBreakCounts(nuker).put(p.getUniqueId(), 0);
                if (bypass) {
                    // When bypassEnabled is true the loop stops after the first player, leaving
                    // the other counts as they were.
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rethrows any throwable without declaring it, so run can let checked exceptions through.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
