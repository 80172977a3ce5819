package me.dradalia.aac.checks.movement;

import java.util.UUID;

class ExemptRemovalTask implements Runnable {
    final ViolationDecayTask parent;
    final UUID playerId;

    ExemptRemovalTask(ViolationDecayTask parent, UUID playerId) {
        this.parent = parent;
        this.playerId = playerId;
    }

    public void run() {
        MovementCheck.getFlagged(parent.owner).remove(playerId);
    }
}
