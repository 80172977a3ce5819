package me.dradalia.aac;

import org.bukkit.entity.Player;

class OnlineCheckTask implements Runnable {
    final DelayedPlayerCheck owner;
    final Player player;
    OnlineCheckTask(DelayedPlayerCheck o, Player p) {
        owner = o; player = p;
    }
    @Override
    public void run() {
        int flag = DelayedPlayerCheck.flowFlag();
        // the online check only runs while the flag is zero
        if (flag == 0 && !player.isOnline()) {
            return;
        }
        DelayedPlayerCheck.checkOf(owner).onClick(player);
    }
}
