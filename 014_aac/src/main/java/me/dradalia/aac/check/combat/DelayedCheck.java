/*
 * Deferred knockback check that, when run, passes the player's stored from and to locations and
 * their current location to KnockbackTaskOwner.checkKnockback.
 */
package me.dradalia.aac.check.combat;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class DelayedCheck implements Runnable {
    final Player player;
    final Location from;
    final Location to;

    final KnockbackTaskOwner check;

    public DelayedCheck(KnockbackTaskOwner check, Player player, Location from, Location to) {
        this.check = check;
        this.player = player;
        this.from = from;
        this.to = to;
    }

    @Override
    public void run() {
        // Players who logged out before the task ran are skipped.
        if (player.isOnline()) {
            check.checkKnockback(player.getUniqueId(), from, to, player.getLocation());
        }
    }
}
