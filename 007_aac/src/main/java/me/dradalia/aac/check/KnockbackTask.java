/*
 * Runs once per player after a knockback, taking that player's KnockbackRecord out of the shared
 * map and comparing measured against expected velocity. No difference flags missing knockback, a
 * difference below the threshold flags reduced knockback, and anything else lowers the player's
 * violation level by one.
 */
package me.dradalia.aac.check;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.dispatch.KnockbackRecord;

import org.bukkit.entity.Player;

class KnockbackTask implements Runnable {
    final Player player;
    final KnockbackCheck knockbackCheck;

    KnockbackTask(KnockbackCheck knockbackCheck, Player player) {
        this.knockbackCheck = knockbackCheck;
        this.player = player;
    }

    @Override
    public void run() {
        // A record must exist for the player, otherwise the getVelocity call below throws a
        // NullPointerException.
        KnockbackRecord record = KnockbackCheck.getRecords(knockbackCheck).get(this.player.getUniqueId());
        KnockbackCheck.getRecords(knockbackCheck).remove(this.player.getUniqueId());
        // Example with threshold 0.1: 0.3 against 0.3 gives 0.0 and the no-knockback flag, 0.35
        // against 0.3 gives 0.05 and a reduced flag, and any negative difference is also below
        // threshold.
        double diff = record.getVelocity() - record.getExpectedVelocity();
        record.reset();
        if (diff == 0.0) {
            KnockbackCheck.flagNoKnockback(knockbackCheck, this.player.getUniqueId(), 2, HackType.KNOCKBACK, this.player.getName() + KnockbackText.get(""));
        } else if (diff < KnockbackCheck.getThreshold(knockbackCheck)) {
            // Knockback taken was below the threshold
            KnockbackCheck.flagReducedKnockback(knockbackCheck, this.player.getUniqueId(), 2, HackType.KNOCKBACK, this.player.getName() + KnockbackText.get("") + diff + KnockbackText.get("") + (record.isMoving() ? KnockbackText.get("") : KnockbackText.get("")));
        } else {
            KnockbackCheck.decreaseViolation(knockbackCheck, this.player.getUniqueId(), 1);
        }
    }
}
