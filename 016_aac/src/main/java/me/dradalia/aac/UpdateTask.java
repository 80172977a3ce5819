package me.dradalia.aac;

import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * LiquidWalkCheck's 100-tick task: stores each online player's location and lowers the player's
 * violation level by one. 011's tasks.LocationRefreshTask does the same for 011's JesusCheck; this
 * one is written from it for 016's check, through the check's two accessors (getLevels, flagPlayer).
 */
class UpdateTask implements Runnable {
    final LiquidWalkCheck owner;

    UpdateTask(final LiquidWalkCheck owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        final Iterator<? extends Player> iterator = Bukkit.getServer().getOnlinePlayers().iterator();
        while (iterator.hasNext()) {
            final Player player = iterator.next();
            LiquidWalkCheck.getLevels(this.owner).put(player.getUniqueId(), player.getLocation());
            LiquidWalkCheck.flagPlayer(this.owner, player.getUniqueId(), 1);
        }
    }
}
