package me.dradalia.aac.checks2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.Location;
import org.bukkit.event.player.PlayerRespawnEvent;

/**
 * Removes the respawning player from the tracker's safe player list and fall
 * map, and stores the Y coordinate of a location taken from the event.
 */
class RespawnLocationTask2 implements Runnable {
    final PlayerRespawnEvent event;
    final Tracker tracker;

    RespawnLocationTask2(Tracker tracker, PlayerRespawnEvent event) {
        this.tracker = tracker;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            // The id is read afresh on each of these three lines, so a failure partway leaves the
            // earlier maps already changed.
            Tracker.getSafePlayers(tracker).remove(getPlayerId());
            Tracker.getSomeFalls(tracker).remove(getPlayerId());
            // A null location throws here, after both removals have already taken effect.
            Tracker.getGroundY(tracker).put(getPlayerId(), ((Location) invoke(event, 24703985074716061L, ReflectionHelper.noArgs())).getY());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads the player from the event and returns its unique id.
     */
    private UUID getPlayerId() throws Throwable {
        Object player = invoke(event, 24382675343886056L, ReflectionHelper.noArgs());
        return (UUID) invoke(player, 23288284961172764L, ReflectionHelper.noArgs());
    }

    /**
     * Invokes a looked-up method and rethrows whatever the method itself threw.
     */
    private static Object invoke(Object target, long methodId, Object[] args) throws Throwable {
        Method method = ReflectionHelper.getMethod(methodId);
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Unwrapping means callers see the target's own exception, while other reflection
            // failures pass through unchanged.
            throw e.getTargetException();
        }
    }

    /**
     * The return type lets callers write throw sneakyThrow(t) so the branch ends there, and the
     * erased cast never fails.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
