/*
 * Runs once to drop the given player's UUID from a set that a static, reflectively resolved method
 * returns for the manager. The player's UUID is read through a second reflective call with no
 * arguments. The same set key is used by the retry and plain removal tasks, so all three act on
 * one collection.
 */
package me.dradalia.aac.cache;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.entity.Player;

class PlayerSetRemovalDelayedTask implements Runnable {
    final Player player;
    final SpamCheck manager;

    PlayerSetRemovalDelayedTask(SpamCheck manager, Player player) {
        this.manager = manager;
        this.player = player;
    }

    @Override
    public void run() {
        try {
            Object[] args = ReflectionHelper.args(manager);
            Method method = ReflectionHelper.lookup(85795779672193209L);
            Set<UUID> playersWhoChangedBlocks;
            try {
                // A null result would make the remove call below throw NullPointerException, which
                // rethrow then lets escape unchanged.
                playersWhoChangedBlocks = (Set<UUID>) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] args1 = ReflectionHelper.noArgs();
            Method method1 = ReflectionHelper.lookup(51508094895064768L);
            UUID playerUUID;
            try {
                playerUUID = (UUID) method1.invoke(player, args1);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // No return value is checked, so a UUID that was never present goes unnoticed.
            playersWhoChangedBlocks.remove(playerUUID);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchanged, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure turns this throw into a plain throw of the original object, keeping its type and
        // stack trace intact.
        throw (T) thrown;
    }
}
