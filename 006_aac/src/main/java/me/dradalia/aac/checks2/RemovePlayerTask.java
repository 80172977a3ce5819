/*
 * Takes the given player's UUID, obtained through a keyed reflective call, out of the
 * MovementCheck's flagged-UUID list.
 */
package me.dradalia.aac.checks2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.entity.Player;

//
// Removes specific player from dataset
//


class RemovePlayerTask implements Runnable {
    final Player player;
    final MovementCheck check;

    RemovePlayerTask(MovementCheck check, Player player) {
        this.check = check;
        this.player = player;
    }

    @Override
    public void run() {
        List<UUID> flaggedUuids = MovementCheck.getFlaggedUuids(this.check);
        // List.remove(Object) drops only the first equal entry and leaves the list unchanged when
        // the UUID is absent.
        flaggedUuids.remove((UUID) invoke(player, ReflectionHelper.noArgs(), 23288284961172764L));
    }

    // Looks up the method by key and invokes it, rethrowing what the call threw
    private static Object invoke(Object target, Object[] args, long key) {
        try {
            Method method = ReflectionHelper.getMethod(key);
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the method's own exception is what propagates.
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast rethrows the Throwable unchanged; the return type only exists so callers
        // can write throw.
        throw (T) thrown;
    }
}
