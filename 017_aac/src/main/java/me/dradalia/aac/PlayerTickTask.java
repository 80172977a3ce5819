/*
 * A Runnable that records phase 1 by UUID with its PhaseCheck for online players.
 */
package me.dradalia.aac;

import java.util.Iterator;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class PlayerTickTask implements Runnable {
    final PhaseCheck tracker;

    static {
        JLDR.register();
    }

    PlayerTickTask(PhaseCheck tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        int[] checkState = CheckState.getFlags();
        Iterator iterator = Bukkit.getServer().getOnlinePlayers().iterator();

        while (iterator.hasNext()) {
            Player player = (Player) iterator.next();
            this.tracker.recordPhase(player.getUniqueId(), 1);
            // With CheckState flags present, the loop stops after the first player, so each run
            // records only one player. With null flags, every online player is recorded.
            if (checkState != null) {
                break;
            }
        }
    }
}
