/*
 * For every online player, records the current location in the owner's last-locations map and
 * lowers that player's violations by 1 through reduceViolations. The owner is any SnapshotOwner,
 * and the online players come from two chained reflective calls, where a static call supplies the
 * receiver that lists the players.
 */
package me.dradalia.aac.checks.movement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.entity.Player;

class SnapshotLocationsTask implements Runnable {
    final SnapshotOwner owner;

    SnapshotLocationsTask(SnapshotOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            int flag = FlyCheck.controlFlag;
            // Fetch the online players through reflection
            Object[] args = ReflectionHelper.noArgs();
            Method method = ReflectionHelper.getMethod(10347936777547116L);
            Object server;
            try {
                server = method.invoke(null, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so that the invoked method's own exception
                // propagates.
                throw e.getTargetException();
            }
            Object[] playerArgs = ReflectionHelper.noArgs();
            Method playersMethod = ReflectionHelper.getMethod(14978521298162869L);
            Collection players;
            try {
                players = (Collection) playersMethod.invoke(server, playerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            for (Player p : (Collection<Player>) players) {
                // put replaces the earlier entry, so the map holds where each player stood at the
                // most recent run, not a history.
                owner.getLastLocations().put(p.getUniqueId(), p.getLocation());
                // The violations go down by 1 on each run for every online player, whether or not
                // that player moved.
                owner.reduceViolations(p.getUniqueId(), 1);
                if (flag != 0) {
                    break;
                }
            }
        } catch (Throwable t) {
            // run cannot declare checked exceptions, so any Throwable is rethrown unchecked.
            throw sneakyThrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
