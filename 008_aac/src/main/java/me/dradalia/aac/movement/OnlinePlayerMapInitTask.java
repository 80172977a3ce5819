/*
 * Sets an entry of 0 for each visited online player in two Maps keyed by UUID, each obtained
 * through its own keyed static accessor for the CheckManager. Existing values for those players
 * are overwritten, and players who are not online keep whatever entries they had.
 */
package me.dradalia.aac.movement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class OnlinePlayerMapInitTask implements Runnable {
    final CheckManager manager;

    OnlinePlayerMapInitTask(CheckManager checkManager) {
        this.manager = checkManager;
    }

    @Override
    public void run() {
        try {
            // Read once up front; when it is true the loop stops after the first player, so only
            // that player gets both entries.
            boolean stop = CheckManager.loopFlag;
            for (Player player : Bukkit.getServer().getOnlinePlayers()) {
                // Reset both per-player counters to zero
                Object[] firstArgs = ReflectionHelper.argsFor(this.manager);
                Method firstGetter = ReflectionHelper.lookupMethod(158821171162102226L);
                Map firstMap;
                try {
                    // A result that is not a Map fails this cast, and the error propagates
                    // unwrapped through rethrow.
                    firstMap = (Map) firstGetter.invoke(null, firstArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] idArgs = ReflectionHelper.noArgs();
                Method idGetter = ReflectionHelper.lookupMethod(51508094895064768L);
                UUID uuid;
                try {
                    uuid = (UUID) idGetter.invoke(player, idArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The first map is written before the second is fetched, so a failure in the
                // second lookup leaves the first map updated for this player.
                firstMap.put(uuid, 0);
                Object[] secondArgs = ReflectionHelper.argsFor(this.manager);
                Method secondGetter = ReflectionHelper.lookupMethod(92711845173097135L);
                Map secondMap;
                try {
                    secondMap = (Map) secondGetter.invoke(null, secondArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] secondIdArgs = ReflectionHelper.noArgs();
                // Same id lookup key as above, so the player's UUID is read a second time for the
                // second map.
                Method secondIdGetter = ReflectionHelper.lookupMethod(51508094895064768L);
                UUID secondUuid;
                try {
                    secondUuid = (UUID) secondIdGetter.invoke(player, secondIdArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                secondMap.put(secondUuid, 0);
                if (stop) {
                    break;
                }
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
