package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Each run scans the online players and asks the owning KnockbackCheck for a count per player
 * through a reflectively resolved instance method. The first player whose count is above 1 is
 * passed, with the owner, to a static alert method, and then the run ends.
 */
class PlayerCheckTask implements Runnable {
    final KnockbackCheck owner;


    PlayerCheckTask(KnockbackCheck owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // When set, the count test is skipped and the first online player goes straight to the
            // alert call.
            boolean skip = KnockbackCheck.skipChecks;
            for (Player p : Bukkit.getServer().getOnlinePlayers()) {
                if (!skip) {
                    Object[] countArgs = ReflectionHelper.args(p);
                    Method count = ReflectionHelper.getMethod(116167210862136035L);
                    int value;
                    try {
                        // Invoked on the owner with the player as its only argument; the result is
                        // unboxed, so a null return would throw.
                        value = (Integer) count.invoke(this.owner, countArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The threshold is strict: a count of 1 is skipped and 2 passes.
                    if (value <= 1) {
                        continue;
                    }
                }
                // only the first player above the threshold is handled per run
                Object[] alertArgs = ReflectionHelper.args(this.owner, p);
                Method alert = ReflectionHelper.getMethod(115871879616216279L);
                try {
                    alert.invoke(null, alertArgs);
                    return;
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
        } catch (Throwable t) {
            // Exceptions leave run unchanged through rethrow.
            throw rethrow(t);
        }
    }

    // rethrows any throwable unchanged without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
