/*
 * Runnable that removes a stored player's UUID from the flight check's flagged-player collection
 * when it runs.
 */
package me.dradalia.aac.checks.movement;

import java.util.UUID;

import org.bukkit.entity.Player;

class RemovePlayerTask implements Runnable {
    final Player player;
    final FlightCheck check;

    RemovePlayerTask(FlightCheck check, Player player) {
        this.check = check;
        this.player = player;
    }

    @Override
    public void run() {
        // The UUID comes from the Player that was held since construction.
        final UUID uuid = this.player.getUniqueId();
        FlightCheck.getFlaggedPlayers(this.check).remove(uuid);
    }
}
