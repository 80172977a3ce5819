/*
 * Passes each online player's UUID to a static method that ReflectionHelper resolves, together
 * with the owning SpamCheck and the integer 1. When the shared SpamCheck.bypassed flag read at the
 * start is true, only the first player the server yields is handled. With no one online, nothing
 * is called.
 */
package me.dradalia.aac.cache;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class PlayerStateTask implements Runnable {
    final SpamCheck owner;

    PlayerStateTask(SpamCheck owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // The flag is copied once, so a change made elsewhere while the loop runs does not
            // affect this pass.
            boolean hasBypassed = SpamCheck.bypassed;
            for (Player player : Bukkit.getServer().getOnlinePlayers()) {
                Object[] args = ReflectionHelper.noArgs();
                Method method = ReflectionHelper.lookup(51508094895064768L);
                Object uuid;
                try {
                    uuid = method.invoke(player, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The argument order is owner, UUID, 1. The UUID stays an untyped Object because
                // it is only forwarded.
                Object[] args1 = ReflectionHelper.args(owner, uuid, 1);
                Method method1 = ReflectionHelper.lookup(140676621658373520L);
                try {
                    method1.invoke(null, args1);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // This check runs after the call, so the first player is always processed even
                // when the flag is set.
                if (hasBypassed) {
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchanged, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Any exception ends the loop early, and players after the failing one are skipped for
        // this run.
        throw (T) thrown;
    }
}
