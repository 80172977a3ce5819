/*
 * Runs a later knockback test for one player: it takes the stored knockback data and removes it,
 * compares received with expected velocity, then reports through the check's flag, flagMove or
 * addViolation.
 */
package me.dradalia.aac.checks.player;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.util2.KnockbackData;

import org.bukkit.entity.Player;

class KnockbackCheckTask implements Runnable {
    final KnockbackCheck check;
    final Player player;

    KnockbackCheckTask(KnockbackCheck check, Player player) {
        this.check = check;
        this.player = player;
    }

    @Override
    public void run() {
        boolean toggled = CombatCheck.toggled;
        KnockbackData data = (KnockbackData) KnockbackCheck.getKnockbackData(this.check).get(this.player.getUniqueId());
        // The entry is removed as it is read, so each stored entry drives only one run.
        KnockbackCheck.getKnockbackData(this.check).remove(this.player.getUniqueId());
        // difference between the received and the expected knockback
        double diff = data.getVelocity() - data.getExpected();
        int comparison = diff > 0.0 ? 1 : diff == 0.0 ? 0 : -1;
        if (!toggled) {
            // When the static toggle is off, an exact match is flagged at level 2 and ends the
            // run; otherwise the sign is worked out again against the check's threshold, e.g. diff
            // -0.1 against a threshold of -0.05 gives -1.
            if (comparison == 0) {
                KnockbackCheck.flag(this.check, this.player.getUniqueId(), 2, HackType.KNOCKBACK, this.player.getName() + AesDecoder.decrypt(""));
                return;
            }
            double threshold = KnockbackCheck.getThreshold(this.check);
            comparison = diff < threshold ? -1 : diff == threshold ? 0 : 1;
        }
        // A negative result goes to flagMove with the difference and, when untoggled, one of two
        // texts chosen by isGrounded; the untoggled run then returns, while a toggled one goes on
        // to addViolation.
        if (comparison < 0) {
            StringBuilder builder = new StringBuilder().append(this.player.getName())
                    .append(AesDecoder.decrypt(""))
                    .append(diff)
                    .append(AesDecoder.decrypt(""));
            if (!toggled) {
                builder.append(data.isGrounded() ? AesDecoder.decrypt("") : AesDecoder.decrypt(""));
            }
            KnockbackCheck.flagMove(this.check, this.player.getUniqueId(), 2, HackType.KNOCKBACK, builder.toString());
            if (!toggled) return;
        }
        // Reached when the result is 0 or 1, and on every toggled run.
        KnockbackCheck.addViolation(this.check, this.player.getUniqueId(), 1);
    }
}
