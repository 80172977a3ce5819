/*
 * Resets a per-player counter map held by CheckManager so that online players start at 0. The map
 * is fetched through a reflective call on the manager on each loop pass and is keyed by player
 * UUID. Existing entries are overwritten. With CheckManager.flag set, only the first player
 * returned is reset.
 */
package me.dradalia.aac.movement;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class PlayerMapInitTask implements Runnable {

    final CheckManager manager;

    PlayerMapInitTask(CheckManager manager) {
        this.manager = manager;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        try {
            boolean flag = CheckManager.flag;
            for (Player player : Bukkit.getServer().getOnlinePlayers()) {
                Map map = (Map) ReflectionHelper.lookup(92711845173097135L).invoke(null, ReflectionHelper.args(manager));
                UUID uuid = (UUID) ReflectionHelper.lookup(51508094895064768L).invoke(player, ReflectionHelper.noArgs());
                // Zero replaces any earlier value, so running the task again restarts each online
                // player's count.
                map.put(uuid, 0);
                if (flag) {
                    break;
                }
            }
        } catch (InvocationTargetException e) {
            throw rethrow(e.getTargetException());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchanged, checked or not
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
