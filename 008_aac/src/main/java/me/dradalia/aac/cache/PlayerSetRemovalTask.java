/*
 * Removes the given player's UUID from a set held for a SpamCheck. It resolves the set getter and
 * the player's UUID getter through ReflectionHelper and invokes both. Both fields are fixed at
 * construction, so each run targets the same player and set key.
 */
package me.dradalia.aac.cache;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.entity.Player;

class PlayerSetRemovalTask implements Runnable {
    final Player player;
    final SpamCheck manager;

    PlayerSetRemovalTask(SpamCheck manager, Player player) {
        this.manager = manager;
        this.player = player;
    }

    @Override
    public void run() {
        try {
            Object[] args = ReflectionHelper.args(manager);
            Method method = ReflectionHelper.lookup(85795779672193209L);
            Set<UUID> set;
            try {
                // Reflection errors from lookup or invoke are caught by the outer handler along
                // with target exceptions.
                set = (Set<UUID>) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] args1 = ReflectionHelper.noArgs();
            Method method1 = ReflectionHelper.lookup(51508094895064768L);
            UUID uuid;
            try {
                uuid = (UUID) method1.invoke(player, args1);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // When the set is empty or lacks this UUID, the call returns false and run ends
            // normally.
            set.remove(uuid);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchanged, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Callers never receive this return value, because the method always throws.
        throw (T) thrown;
    }
}
