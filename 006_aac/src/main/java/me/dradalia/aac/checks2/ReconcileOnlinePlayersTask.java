package me.dradalia.aac.checks2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

//
// Flags online players found in the safe list and removes them from it
//


class ReconcileOnlinePlayersTask implements Runnable {
    final MovementCheck check;

    ReconcileOnlinePlayersTask(MovementCheck check) {
        this.check = check;
    }

    @Override
    public void run() {
        boolean skip = Config.skip;

        for (Player onlinePlayer : Bukkit.getServer().getOnlinePlayers()) {
            if (MovementCheck.getSafeUuids(check).contains((UUID) invoke(onlinePlayer, ReflectionHelper.noArgs(), 23288284961172764L)) && !skip) {
                MovementCheck.updateViolationsFor(check, (UUID) invoke(onlinePlayer, ReflectionHelper.noArgs(), 23288284961172764L), 1);
                MovementCheck.getSafeUuids(check).remove((UUID) invoke(onlinePlayer, ReflectionHelper.noArgs(), 23288284961172764L));
            }

            // Stop after the first player when the skip flag is set
            if (skip) {
                break;
            }
        }
    }

    // Looks up the method by key and invokes it, rethrowing what the call threw
    private static Object invoke(Object target, Object[] args, long key) {
        try {
            Method method = ReflectionHelper.getMethod(key);
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
