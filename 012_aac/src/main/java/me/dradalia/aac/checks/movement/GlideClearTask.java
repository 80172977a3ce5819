/*
 * Runnable that, each time it runs, fetches the server's online players and removes each player's
 * UUID from the gliding-player collection that GlideCheck exposes for the owner. It resolves two
 * methods through ReflectionHelper: the first is called with no receiver, and its result becomes
 * the receiver of the second, whose result is cast to a collection of Player. Any failure,
 * including one raised inside a reflected call, leaves run unchecked.
 */
package me.dradalia.aac.checks.movement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.entity.Player;

class GlideClearTask implements Runnable {
    final GlideCheck owner;

    GlideClearTask(GlideCheck owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // Read once before the loop; when it is nonzero, the loop stops after the first player
            // and the rest keep their entries.
            final int instances = FlyCheck.instanceCount;
            Object[] serverArgs = ReflectionHelper.getArguments();
            Method serverMethod = ReflectionHelper.getMethod(10347936777547116L);
            Object server;
            try {
                server = serverMethod.invoke(null, serverArgs);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the underlying cause is what propagates out of
                // run.
                throw e.getTargetException();
            }
            Object[] playersArgs = ReflectionHelper.getArguments();
            Method playersMethod = ReflectionHelper.getMethod(14978521298162869L);
            Collection players;
            try {
                players = (Collection) playersMethod.invoke(server, playersArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            for (Player player : (Collection<Player>) players) {
                GlideCheck.getGlidingPlayers(owner).remove(player.getUniqueId());
                if (instances != 0) {
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
