/*
 * Removes one player's UUID from its parent's exempt set when run; ViolationDecayTask schedules it
 * with a 20-tick delay.
 */
package me.dradalia.aac.checks.movement;

import java.util.UUID;

public class ExemptRemovalTask implements Runnable {
    final ExemptSetOwner parent;
    final UUID playerId;

    public ExemptRemovalTask(ExemptSetOwner parent, UUID playerId) {
        this.parent = parent;
        this.playerId = playerId;
    }

    public void run() {
        parent.exemptSet().remove(playerId);
    }
}
