/*
 * Each run adds one violation point through MovementCheck2.addViolation for every UUID in
 * suspectedPlayers. When MovementListener.debugBreak is true, it adds a point only for the first
 * UUID iterated.
 */
package me.dradalia.aac.tasks;

import java.util.UUID;

class ViolationDecayTask implements Runnable {
    
    final MovementCheck2 check;
    
    ViolationDecayTask(MovementCheck2 check) {
        this.check = check;
    }
    
    @Override
    public void run() {
        boolean debugBreak = MovementListener.debugBreak;
        for (UUID uuid : check.suspectedPlayers.keySet()) {
            MovementCheck2.addViolation(check, uuid, 1);
            if (debugBreak) {
                break;
            }
        }
    }
}
