/*
 * For each online player, reads a UUID and a Location through reflective calls on the Player. It
 * stores the Location under that UUID in the owner's location map, then adds one to the same
 * UUID's counter in Config. Exceptions from those calls leave run unwrapped.
 */
package me.dradalia.aac.checks2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Stores the location of every online player and increments each player's
 * counter by one.
 */
class InitPlayersTask implements Runnable {
    final Config owner;

    InitPlayersTask(Config owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // Read once before the loop; when true, only the first online player is processed.
            boolean disabled = Config.disabled;
            for (Player p : Bukkit.getServer().getOnlinePlayers()) {
                Config.getLocations(owner).put((UUID) invoke(p, 23288284961172764L, ReflectionHelper.noArgs()), (Location) invoke(p, 21633231269317827L, ReflectionHelper.noArgs()));

                Config.increment(owner, (UUID) invoke(p, 23288284961172764L, ReflectionHelper.noArgs()), 1);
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
            // Unwrapping means callers see the target method's own exception instead of the
            // reflection wrapper.
            throw e.getTargetException();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so this cast never fails and the Throwable is thrown as it is; the return
        // type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
