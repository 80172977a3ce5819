/*
 * Removes the player from a captured PlayerDeathEvent from a Set of UUIDs kept for the
 * CheckManager. Each step invokes a method that ReflectionHelper.lookupMethod resolves from a key:
 * a static accessor yields the set, the event yields the player, and the player yields its UUID.
 */
package me.dradalia.aac.movement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.event.entity.PlayerDeathEvent;

class DeathCleanupTask implements Runnable {
    final PlayerDeathEvent event;
    final CheckManager manager;

    DeathCleanupTask(CheckManager checkManager, PlayerDeathEvent event) {
        this.manager = checkManager;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            // Resolve the tracked set through the keyed accessor, then drop the dead player's id from it
            Object[] setArgs = ReflectionHelper.argsFor(this.manager);
            Method setGetter = ReflectionHelper.lookupMethod(83523973061360289L);
            Set set;
            try {
                // The null receiver means the accessor is static; a result that is not a Set fails
                // the cast and is rethrown by the outer catch.
                set = (Set) setGetter.invoke(null, setArgs);
            } catch (InvocationTargetException e) {
                // Unwrapping hands the caller the accessor's own exception rather than the
                // reflection wrapper.
                throw e.getTargetException();
            }
            Object[] playerArgs = ReflectionHelper.noArgs();
            Method playerGetter = ReflectionHelper.lookupMethod(133940880624105124L);
            Object player;
            try {
                player = playerGetter.invoke(this.event, playerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] idArgs = ReflectionHelper.noArgs();
            Method idGetter = ReflectionHelper.lookupMethod(51508094895064768L);
            UUID uuid;
            try {
                uuid = (UUID) idGetter.invoke(player, idArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            set.remove(uuid);
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    /**
     * Erasure leaves the cast to T unchecked, so any Throwable, checked or not, leaves run()
     * unwrapped; the RuntimeException return type only lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
