/*
 * Removes one player's entry from a map kept for a SpamCheck instance. It gets the map from a
 * static method that ReflectionHelper.lookup resolves, called with the manager as its only
 * argument. It gets the key from a no-argument method invoked on the player, cast to UUID. Any
 * failure leaves run unchanged.
 */
package me.dradalia.aac.cache;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.entity.Player;

class PlayerMapRemovalTask implements Runnable {
    final Player player;
    final SpamCheck manager;

    PlayerMapRemovalTask(SpamCheck manager, Player player) {
        this.manager = manager;
        this.player = player;
    }

    @Override
    public void run() {
        try {
            Object[] args = ReflectionHelper.args(manager);
            Method method = ReflectionHelper.lookup(148288147343753778L);
            Map map;
            try {
                // The receiver is null because the resolved method is static. The exception the
                // target threw is unwrapped, so callers see that exception rather than the
                // reflection wrapper.
                map = (Map) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] args1 = ReflectionHelper.noArgs();
            Method method1 = ReflectionHelper.lookup(51508094895064768L);
            UUID uuid;
            try {
                uuid = (UUID) method1.invoke(player, args1);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Removing an absent key is a no-op, so a repeated run, or a run for a player never
            // added, leaves the map as it was.
            map.remove(uuid);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchanged, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at run time and a checked exception
        // leaves undeclared. The RuntimeException return type lets callers write throw
        // rethrow(...) so the compiler sees the branch end.
        throw (T) thrown;
    }
}
