package me.dradalia.aac.tasks;

import java.util.Iterator;

import me.dradalia.aac.AAC;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class OnlinePlayerTask implements Runnable {
    final PhaseCheck tracker;

    OnlinePlayerTask(PhaseCheck tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        boolean halted = AAC.disabled;
        Iterator players = Bukkit.getServer().getOnlinePlayers().iterator();

        while(players.hasNext()) {
            Player player = (Player)players.next();
            PhaseCheck.flagPlayer(this.tracker, player.getUniqueId(), 1);
            if(halted) {
                break;
            }
        }

    }
}
