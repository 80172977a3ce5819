/*
 * Sets the counter of each online player to zero in the owner's counter map in Config. Each entry
 * is keyed by a UUID read reflectively from the Player, and exceptions from that call leave run
 * unwrapped.
 */
package me.dradalia.aac.checks2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Resets the counter of every online player to zero.
 */
class ResetPlayersTask implements Runnable {
    final Config owner;

    ResetPlayersTask(Config owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // Captured before the loop; when true, only the first online player's counter is
            // reset.
            boolean disabled = Config.disabled;
            for (Player p : Bukkit.getServer().getOnlinePlayers()) {
                Config.getCounters(owner).put((UUID) invoke(p, 23288284961172764L, ReflectionHelper.noArgs()), 0);
                if (disabled) break;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Invokes a looked-up method and rethrows whatever the method itself threw.
     */
    private static Object invoke(Object target, long methodId, Object[] args) throws Throwable {
        Method method = ReflectionHelper.getMethod(methodId);
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, the cast is never checked at runtime, so any Throwable, checked or
        // not, is thrown unchanged.
        throw (T) thrown;
    }
}
