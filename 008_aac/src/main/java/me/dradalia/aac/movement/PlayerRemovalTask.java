/*
 * Once run, removes the held player's UUID from a set that a static reflected accessor returns for
 * the MovementCheck.
 */
package me.dradalia.aac.movement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.entity.Player;

// Cleans up the players set
class PlayerRemovalTask implements Runnable {

    final MovementCheck listener;

    final Player player;

    /**
     * Only references are stored. The set and the UUID are fetched when run executes, so removal
     * acts on the set as it is at that time.
     */
    PlayerRemovalTask(MovementCheck listener, Player player) {
        this.listener = listener;
        this.player = player;
    }

    @Override
    public void run() {
        try {
            Object[] arguments = ReflectionHelper.args(listener);
            Method method = ReflectionHelper.method(60724103073973677L);
            Set players;
            try {
                players = (Set) method.invoke(null, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            arguments = ReflectionHelper.noArgs();
            method = ReflectionHelper.method(51508094895064768L);
            UUID uuid;
            try {
                uuid = (UUID) method.invoke(player, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Removing a UUID that is not present leaves the set unchanged.
            players.remove(uuid);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Throws the throwable unchanged, checked or not, so run needs no throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
