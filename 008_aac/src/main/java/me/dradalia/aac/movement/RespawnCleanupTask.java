/*
 * Once run, takes the player from the stored respawn event, gets that player's UUID and removes it
 * from a HashSet returned for the MovementCheck. The set is reached through the same key that
 * TeleportCleanupTask uses, so both tasks clear entries from one set.
 */
package me.dradalia.aac.movement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.event.player.PlayerRespawnEvent;

// Removes the respawned player from the listener's pending set
class RespawnCleanupTask implements Runnable {
    /**
     * The event is kept and queried only when the task runs, not when it is built.
     */
    final PlayerRespawnEvent event;

    final MovementCheck listener;

    RespawnCleanupTask(MovementCheck listener, PlayerRespawnEvent event) {
        this.listener = listener;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            Object[] arguments = ReflectionHelper.args(listener);
            Method method = ReflectionHelper.method(56632050171703018L);
            HashSet pendingTeleports;
            try {
                pendingTeleports = (HashSet) method.invoke(null, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            arguments = ReflectionHelper.noArgs();
            // This no-argument call on the event yields the object whose UUID is looked up next.
            method = ReflectionHelper.method(50913109251769869L);
            Object target;
            try {
                target = method.invoke(event, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            arguments = ReflectionHelper.noArgs();
            method = ReflectionHelper.method(51508094895064768L);
            UUID uuid;
            try {
                uuid = (UUID) method.invoke(target, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // A UUID that is not in the set leaves it unchanged, so running this more than once
            // does no harm.
            pendingTeleports.remove(uuid);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same unchecked rethrow as the other tasks, passing the original throwable out of run.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
