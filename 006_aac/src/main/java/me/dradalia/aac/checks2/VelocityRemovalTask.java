/*
 * Runnable that removes a player's UUID from a Config's tracked-player list when it runs, using
 * the stored velocity event. A method found by id is invoked on the event to get an object, and a
 * second is invoked on that object to get the UUID that is removed.
 */
package me.dradalia.aac.checks2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.event.player.PlayerVelocityEvent;

class VelocityRemovalTask implements Runnable {

    final PlayerVelocityEvent velocityEvent;
    final Config tracker;

    VelocityRemovalTask(Config config, PlayerVelocityEvent event) {
        tracker = config;
        velocityEvent = event;
    }

    @Override
    public void run() {
        try {
            List players = Config.getTrackedPlayers(tracker);
            Object[] args = ReflectionHelper.emptyArgs();
            Method method = ReflectionHelper.findMethod(27102972732595949L);
            Object target;
            try {
                // Rethrowing the target exception lets callers see the original failure instead of
                // the reflection wrapper.
                target = method.invoke(velocityEvent, args);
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
            // The raw List makes this remove(Object): only the first equal UUID goes, and nothing
            // changes if it is absent.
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
