/*
 * Removes the player from a captured PlayerToggleFlightEvent from a Set of UUIDs held for the
 * CheckManager. Set, player and UUID are each reached by invoking a method that
 * ReflectionHelper.lookupMethod resolves from a key; the set key matches RespawnCleanupTask2's, so
 * both tasks clear the same set.
 */
package me.dradalia.aac.movement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.event.player.PlayerToggleFlightEvent;

class FlightToggleCleanupTask implements Runnable {
    final PlayerToggleFlightEvent event;
    final CheckManager manager;

    FlightToggleCleanupTask(CheckManager checkManager, PlayerToggleFlightEvent event) {
        this.manager = checkManager;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            // Resolve the tracked set through the keyed accessor, then drop the toggling player's id from it
            Object[] setArgs = ReflectionHelper.argsFor(this.manager);
            Method setGetter = ReflectionHelper.lookupMethod(87117749438862861L);
            Set set;
            try {
                // Invoked with a null receiver, so the resolved accessor must be static.
                set = (Set) setGetter.invoke(null, setArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] playerArgs = ReflectionHelper.noArgs();
            Method playerGetter = ReflectionHelper.lookupMethod(60855613275767282L);
            Object player;
            try {
                // The event is read when run() executes, not when the task is built.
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
            // An id absent from the set makes remove return false, which is ignored, so a second
            // run changes nothing further.
            set.remove(uuid);
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
