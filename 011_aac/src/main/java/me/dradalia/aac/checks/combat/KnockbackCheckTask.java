/*
 * Each run takes the player's ClickRecord out of the checker's map, compares its current and
 * previous values and resets it. It then either reports a knockback violation or adds one point
 * through addViolation. Which tests apply depends on whether EntityHitCheck.counter is zero.
 */
package me.dradalia.aac.checks.combat;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.data.ClickRecord;

import org.bukkit.entity.Player;

/*
Evaluates the knockback recorded for a player and flags it when it is too small
 */
class KnockbackCheckTask implements Runnable {
    
    final Player player;
    final ExemptionChecker check;
    
    KnockbackCheckTask(ExemptionChecker check, Player player) {
        this.check = check;
        this.player = player;
    }
    
    @Override
    public void run() {
        int debugBreak = EntityHitCheck.counter;
        
        ClickRecord record = ExemptionChecker.getRecords(check).get(player.getUniqueId());
        // The record is read before it is removed; a missing entry gives null and the next read
        // throws.
        ExemptionChecker.getRecords(check).remove(player.getUniqueId());
        
        double current = record.getCurrent();
        double previous = record.getPrevious();
        double difference = current - previous;
        
        record.reset();
        
        boolean tooLittle;
        if (debugBreak != 0) {
            // With a non-zero counter, only a drop such as -0.2 counts as too little, and no
            // threshold is used.
            tooLittle = !(difference > 0) && difference != 0;
        } else {
            if (difference == 0) {
                // No velocity taken at all
                ExemptionChecker.flagViolation(check,
                        player.getUniqueId(),
                        2,
                        HackType.KNOCKBACK,
                        player.getName() + StringDecryptor.decryptString(""));
                return;
            }
            // With a zero counter, a gain below the threshold counts as too little, e.g. 0.1
            // against a threshold of 0.3.
            tooLittle = difference < ExemptionChecker.getThreshold(check);
        }
        
        if (tooLittle) {
            // Far too little velocity
            String message = player.getName() + StringDecryptor.decryptString("") + difference
                    + StringDecryptor.decryptString("");
            if (debugBreak == 0) {
                message += StringDecryptor.decryptString(record.isPending() ? "" : "");
            }
            ExemptionChecker.reportViolation(check,
                    player.getUniqueId(),
                    2,
                    HackType.KNOCKBACK,
                    message);
            // With a non-zero counter, a reported player still falls through and gets the point
            // added below.
            if (debugBreak == 0) {
                return;
            }
        }
        
        // Knockback at or above the threshold
        ExemptionChecker.addViolation(check, player.getUniqueId(), 1);
    }
}
