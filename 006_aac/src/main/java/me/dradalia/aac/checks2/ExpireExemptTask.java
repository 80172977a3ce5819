/*
 * Scheduled by PacketViolationTask, this task removes one player's UUID from the owning
 * TimerCheck's pending-removal set, which ends that player's flagPending treatment.
 */
package me.dradalia.aac.checks2;

import java.util.UUID;

class ExpireExemptTask implements Runnable {
    final UUID playerId;
    final PacketViolationTask owner;

    ExpireExemptTask(PacketViolationTask packetViolationTask, UUID uuid) {
        owner = packetViolationTask;
        playerId = uuid;
    }

    @Override
    public void run() {
        TimerCheck.getPendingRemoval(owner.owner).remove(playerId);
    }
}
