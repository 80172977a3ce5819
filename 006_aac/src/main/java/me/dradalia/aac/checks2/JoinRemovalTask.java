/*
 * Runnable that removes a joining player's UUID from a Config's tracked-player list when it runs.
 * The player object comes from the stored join event through one method found by id, and the UUID
 * comes from that object through another.
 */
package me.dradalia.aac.checks2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.event.player.PlayerJoinEvent;

class JoinRemovalTask implements Runnable {

    final PlayerJoinEvent joinEvent;
    final Config tracker;

    JoinRemovalTask(Config config, PlayerJoinEvent event) {
        tracker = config;
        joinEvent = event;
    }

    @Override
    public void run() {
        try {
            List players = Config.getTrackedPlayers(tracker);
            Object[] args = ReflectionHelper.emptyArgs();
            Method method = ReflectionHelper.findMethod(25382952373269569L);
            Object target;
            try {
                // A failure inside the invoked method is rethrown as itself, not as
                // InvocationTargetException.
                target = method.invoke(joinEvent, args);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            Object[] uuidArgs = ReflectionHelper.emptyArgs();
            Method uuidMethod = ReflectionHelper.findMethod(23288284961172764L);
            UUID uuid;
            try {
                uuid = (UUID) uuidMethod.invoke(target, uuidArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            // remove(Object) on the raw list drops only the first matching entry; if the UUID is
            // not listed, nothing changes.
            players.remove(uuid);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
