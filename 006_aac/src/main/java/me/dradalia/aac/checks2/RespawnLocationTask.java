/*
 * Writes a UUID-to-Location entry into the MovementCheck's last-location map for a respawn event.
 * It reaches an object through one keyed call on the event, then reads a UUID and a Location from
 * that object through two further keyed calls.
 */
package me.dradalia.aac.checks2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.Location;
import org.bukkit.event.player.PlayerRespawnEvent;

//
// Stores the respawned player's location
//


class RespawnLocationTask implements Runnable {
    final PlayerRespawnEvent event;
    final MovementCheck check;

    RespawnLocationTask(MovementCheck check, PlayerRespawnEvent event) {
        this.check = check;
        this.event = event;
    }

    @Override
    public void run() {
        HashMap<UUID, Location> lastLocations = MovementCheck.getLastLocations(this.check);
        // HashMap.put replaces any location already stored for the same UUID. Both values come
        // from the object returned by the same keyed call on the event, which is made twice.
        lastLocations.put(
                (UUID) invoke(invoke(event, ReflectionHelper.noArgs(), 24382675343886056L), ReflectionHelper.noArgs(), 23288284961172764L),
                (Location) invoke(invoke(event, ReflectionHelper.noArgs(), 24382675343886056L), ReflectionHelper.noArgs(), 21633231269317827L)
        );
    }

    // Looks up the method by key and invokes it, rethrowing what the call threw
    private static Object invoke(Object target, Object[] args, long key) {
        try {
            Method method = ReflectionHelper.getMethod(key);
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the called method's own exception propagates.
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
