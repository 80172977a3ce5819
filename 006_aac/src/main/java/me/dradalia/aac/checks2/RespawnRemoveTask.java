/*
 * For a respawn event, removes one UUID from the MovementCheck's ignored-UUID list. The UUID is
 * obtained by a keyed call on the event, followed by a keyed call on its result.
 */
package me.dradalia.aac.checks2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.event.player.PlayerRespawnEvent;

//
// Remove list entry from plugin
//


class RespawnRemoveTask implements Runnable {
    final PlayerRespawnEvent event;
    final MovementCheck check;

    RespawnRemoveTask(MovementCheck check, PlayerRespawnEvent event) {
        this.check = check;
        this.event = event;
    }

    @Override
    public void run() {
        List<UUID> ignoredUuids = MovementCheck.getIgnoredUuids(this.check);
        // List.remove(Object) drops only the first equal entry and does nothing when the UUID is
        // absent, so a duplicate entry would survive one run.
        ignoredUuids.remove((UUID) invoke(invoke(event, ReflectionHelper.noArgs(), 24382675343886056L), ReflectionHelper.noArgs(), 23288284961172764L));
    }

    // Looks up the method by key and invokes it, rethrowing what the call threw
    private static Object invoke(Object target, Object[] args, long key) {
        try {
            Method method = ReflectionHelper.getMethod(key);
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the method's own exception propagates.
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast rethrows unchanged; the return type only lets callers write throw.
        throw (T) thrown;
    }
}
