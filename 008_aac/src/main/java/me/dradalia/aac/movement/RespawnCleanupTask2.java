/*
 * Removes the player from a captured PlayerRespawnEvent from a Set of UUIDs held for the
 * CheckManager, resolving set, player and UUID through methods that ReflectionHelper.lookupMethod
 * finds by key. The set key is the one FlightToggleCleanupTask uses, so both tasks remove from the
 * same set.
 */
package me.dradalia.aac.movement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.event.player.PlayerRespawnEvent;

class RespawnCleanupTask2 implements Runnable {
    final PlayerRespawnEvent event;
    final CheckManager manager;

    RespawnCleanupTask2(CheckManager checkManager, PlayerRespawnEvent event) {
        this.manager = checkManager;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            // Resolve the tracked set through the keyed accessor, then drop the respawned player's id from it
            Object[] setArgs = ReflectionHelper.argsFor(this.manager);
            Method setGetter = ReflectionHelper.lookupMethod(87117749438862861L);
            Set set;
            try {
                // The null receiver requires a static accessor; a result that is not a Set fails
                // the cast.
                set = (Set) setGetter.invoke(null, setArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] playerArgs = ReflectionHelper.noArgs();
            Method playerGetter = ReflectionHelper.lookupMethod(50913109251769869L);
            Object player;
            try {
                // Only the player accessor key differs from the other event tasks; the id key is
                // shared with all of them.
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

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so checked exceptions escape run() without being wrapped.
        throw (T) thrown;
    }
}
