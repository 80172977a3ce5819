package me.dradalia.aac;

import java.util.Iterator;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class PlayerTickTask implements Runnable {
    final MovementCheck tracker;

    static {
        JLDR.register();
    }

    PlayerTickTask(MovementCheck tracker) {
        this.tracker = tracker;
    }

    /**
     * Lowers each online player's violation level by 1; when flags are present the loop stops after the
     * first player.
     */
    @Override
    public void run() {
        int[] checkState = CheckState.getFlags();
        Iterator iterator = Bukkit.getServer().getOnlinePlayers().iterator();

        while (iterator.hasNext()) {
            Player player = (Player) iterator.next();
            this.tracker.removeViolations(player.getUniqueId(), 1);
            if (checkState != null) {
                break;
            }
        }
    }
}
