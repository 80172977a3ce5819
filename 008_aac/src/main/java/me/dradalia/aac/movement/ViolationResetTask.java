/*
 * For each online player, passes the listener, that player's UUID and the constant 1 to a static
 * reflected call, then moves on.
 */
package me.dradalia.aac.movement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

// Runs the listener's per-player reset for every online player
class ViolationResetTask implements Runnable {
    final MovementCheck listener;

    ViolationResetTask(MovementCheck listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // Read once before the loop. When true, only the first player in iteration order is
            // processed.
            boolean flag = CheckManager.flag;
            for (Player player : Bukkit.getServer().getOnlinePlayers()) {
                Object[] arguments = ReflectionHelper.noArgs();
                Method method = ReflectionHelper.method(51508094895064768L);
                Object target;
                try {
                    target = method.invoke(player, arguments);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Each player's UUID, fetched through the shared UUID key, is the second argument,
                // and 1 is the third.
                arguments = ReflectionHelper.args(listener, target, 1);
                method = ReflectionHelper.method(94217699666840870L);
                try {
                    method.invoke(null, arguments);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (flag) {
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Throws the throwable unchanged, so checked exceptions leave run without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
