/*
 * Runnable that calls KillAuraCheck.addViolationStatic with an amount of 1 for each player from
 * the reflective player lookup, using the check given to the constructor. A static reflective call
 * yields the receiver for a second call that returns the players. A nonzero ReachCheck.hitCount,
 * read at the start, stops the loop after the first player.
 */
package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.entity.Player;

class KillAuraDecayTask implements Runnable {

    /**
     * Check whose per-player violation state each run adjusts.
     */
    final KillAuraCheck check;

    KillAuraDecayTask(KillAuraCheck check) {
        this.check = check;
    }

    @Override
    public void run() {
        try {
            int hitCount = ReachCheck.hitCount;
            // Look up the players reflectively.
            Object[] args = ReflectionHelper.newArguments();
            Method method = ReflectionHelper.findMethod(10347936777547116L);
            Object receiver;
            try {
                receiver = method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] playersArgs = ReflectionHelper.newArguments();
            Method playersMethod = ReflectionHelper.findMethod(14978521298162869L);
            Collection players;
            try {
                players = (Collection) playersMethod.invoke(receiver, playersArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            for (Player player : (Collection<Player>) players) {
                // Applied to every visited player, with no permission or game-mode filter.
                KillAuraCheck.addViolationStatic(check, player.getUniqueId(), 1);
                if (hitCount != 0) {
                    break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows reflective and other throwables unchanged without declaring them.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
