/*
 * When run, removes a UUID from a HashSet. The set comes from a static reflective call made with
 * the PlayerActivityListener. The UUID comes from two chained no-argument reflective calls, first
 * on the stored PlayerMoveEvent and then on the object that call returns. Checked reflection
 * exceptions are rethrown unchecked.
 */
package me.dradalia.aac.combat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.chat.PlayerActivityListener;

import org.bukkit.event.player.PlayerMoveEvent;

public class MoveCleanupTask implements Runnable {
    final PlayerMoveEvent event;
    final PlayerActivityListener handler;

    public MoveCleanupTask(PlayerActivityListener listener, PlayerMoveEvent event) {
        handler = listener;
        this.event = event;
    }

    @Override
    public void run() {
        HashSet<UUID> inMoveEvent;
        try {
            Method localMethod = ReflectionHelper.method(120770360353760271L);
            Object localObject = ReflectionHelper.args(handler);
            // The null receiver means the resolved method is static, and the unchecked cast
            // expects it to return a HashSet of UUIDs.
            inMoveEvent = (HashSet<UUID>) localMethod.invoke(null, (Object[]) localObject);
            localMethod = ReflectionHelper.method(62589522374461454L);
            localObject = ReflectionHelper.noArgs();
            Object playerInstance = localMethod.invoke(event, (Object[]) localObject);
            localMethod = ReflectionHelper.method(51508094895064768L);
            localObject = ReflectionHelper.noArgs();
            UUID playerId = (UUID) localMethod.invoke(playerInstance, (Object[]) localObject);
            // HashSet.remove does nothing when the UUID is absent, so a repeated run leaves the
            // set as it is.
            inMoveEvent.remove(playerId);
        } catch (InvocationTargetException e) {
            throw sneakyThrow(e.getTargetException());
        } catch (IllegalAccessException e) {
            throw sneakyThrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
