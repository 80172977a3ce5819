package me.dradalia.aac;

import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Runs every second for FastPlaceCheck: lowers each online player's violation level by one and
 * starts the player's place count over. Written from the check's two accessors (getPlaceCounts,
 * reduceViolationsOf); no part holds this task.
 */
class FastPlaceTask implements Runnable {
    final FastPlaceCheck check;

    FastPlaceTask(final FastPlaceCheck check) {
        this.check = check;
    }

    @Override
    public void run() {
        final Iterator<? extends Player> iterator = Bukkit.getServer().getOnlinePlayers().iterator();
        while (iterator.hasNext()) {
            final Player player = iterator.next();
            FastPlaceCheck.reduceViolationsOf(this.check, player.getUniqueId(), 1);
            FastPlaceCheck.getPlaceCounts(this.check).put(player.getUniqueId(), 0);
        }
    }
}
