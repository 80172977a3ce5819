/*
 * Removes one player's UUID from the exempt set of the MovementCheck reached through the owning
 * ViolationDecayTask2, which ends that player's exemption there.
 */
package me.dradalia.aac.tasks;

import java.util.UUID;

class RemoveUuidTask implements Runnable {
    final UUID playerId;
    final ViolationDecayTask2 owner;

    RemoveUuidTask(ViolationDecayTask2 violationDecayTask2, UUID playerId) {
        this.owner = violationDecayTask2;
        this.playerId = playerId;
    }

    @Override
    public void run() {
        MovementCheck.getExemptPlayers(this.owner.owner).remove(playerId);
    }
}
