/*
 * Removes a player's UUID from the same manager-owned set that the delayed and plain removal tasks
 * use, through identical reflective lookups. It holds only the manager and the player, so it can
 * be scheduled again without extra state; a second removal finds nothing and does nothing.
 */
package me.dradalia.aac.cache;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.entity.Player;

class PlayerSetRemovalRetryTask implements Runnable {
    final Player player;
    final SpamCheck manager;

    PlayerSetRemovalRetryTask(SpamCheck manager, Player player) {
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
                // The method is invoked with the manager as its argument and no receiver. It is
                // looked up again on every run rather than cached in a field.
                set = (Set<UUID>) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] args1 = ReflectionHelper.noArgs();
            Method method1 = ReflectionHelper.lookup(51508094895064768L);
            UUID uuid;
            try {
                // The player reference is fixed at construction, so the UUID is read from that
                // same object each time the task runs.
                uuid = (UUID) method1.invoke(player, args1);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Equality here follows UUID.equals, so a distinct UUID object with the same value
            // still matches.
            set.remove(uuid);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchanged, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
