package me.dradalia.anticheat;

import java.util.UUID;

/**
 * Written from its one caller, PlayerCheckTask (as 014's ExemptRemovalTask for 012's packet-count check): takes
 * the flagged player out of MovementMonitor's exempt set once the delay has passed.
 */
class DelayedRemoval implements Runnable {
    final PlayerCheckTask parent;
    final UUID playerId;

    DelayedRemoval(PlayerCheckTask parent, UUID playerId) {
        this.parent = parent;
        this.playerId = playerId;
    }

    @Override
    public void run() {
        MovementMonitor.getExemptPlayers(parent.manager).remove(playerId);
    }
}
