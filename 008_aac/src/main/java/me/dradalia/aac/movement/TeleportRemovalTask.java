/*
 * Removes the teleporting player's UUID from a set held by CheckManager when the task runs. The
 * set and the event's player come from reflective calls, and the event is kept from construction
 * until run. If the UUID is not present, the set is unchanged.
 */
package me.dradalia.aac.movement;

import java.lang.reflect.InvocationTargetException;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.event.player.PlayerTeleportEvent;

class TeleportRemovalTask implements Runnable {
    final CheckManager manager;
    final PlayerTeleportEvent event;

    TeleportRemovalTask(CheckManager manager, PlayerTeleportEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            Set set = (Set) ReflectionHelper.lookup(83523973061360289L).invoke(null, ReflectionHelper.args(manager));
            Object player = ReflectionHelper.lookup(68402936592344643L).invoke(event, ReflectionHelper.noArgs());
            set.remove((UUID) ReflectionHelper.lookup(51508094895064768L).invoke(player, ReflectionHelper.noArgs()));
        } catch (InvocationTargetException e) {
            throw rethrow(e.getTargetException());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchanged, checked or not
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
