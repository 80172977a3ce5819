/*
 * Runnable tied to one player. It takes the player's pending HitRecord from the ReachCheck,
 * removes it, and measures how much the distance grew from the initial value to the maximum. A
 * gain of exactly zero or below the check's leniency is reported as KNOCKBACK; otherwise the
 * player's violations are reset by 1. The record is removed before it is evaluated, so a later run
 * does not see it again.
 */
package me.dradalia.aac.checks;

import me.dradalia.aac.api.HackType;

import org.bukkit.entity.Player;

class KnockbackTask implements Runnable {

    final Player player;
    final ReachCheck check;

    KnockbackTask(ReachCheck check, Player player) {
        this.check = check;
        this.player = player;
    }

    private static final String messages[] = {unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")),
            unmask(toMaskedChars(""))};

    @Override
    public void run() {
        int hitCount = ReachCheck.hitCount;
        // A record must be pending for this player when the task runs, because it is dereferenced
        // just below.
        me.dradalia.aac.movement.HitRecord hitRecord = ReachCheck.getPendingHits(check).get(player.getUniqueId());
        ReachCheck.getPendingHits(check).remove(player.getUniqueId());

        // Distance gained after the hit, e.g. initial 2.5 and maximum 3.1 give 0.6.
        double after = (hitRecord.getMaxDistance() - hitRecord.getInitialDistance());
        // Exact zero means no movement at all; that case is reported with weight 2.
        if (after == 0.0) {
            // NO CHANGE IN DISTANCE
            ReachCheck.addViolation(check, player.getUniqueId(), 2, HackType.KNOCKBACK, player.getName() + messages[2]);
            // With hitCount 0 the run stops here; otherwise it falls through to the leniency test
            // and may report again.
            if (hitCount == 0)
                return;
        }

        // With leniency 1.0, a gain of 0.6 reports and 1.2 goes on to the reset; a gain of 0 would
        // also pass this test, which is why the return above matters.
        if (after < ReachCheck.getLeniency(check)) {
            // messages[0] is appended only when the record is flagged.
            ReachCheck.reportViolation(check, player.getUniqueId(), 2, HackType.KNOCKBACK, player.getName() + messages[3] + after + messages[1] + (hitRecord.isFlagged() ? messages[0] : ""));
            if (hitCount == 0)
                return;
        }
        // Reached when the gain is at least the leniency, or on any path when hitCount is nonzero.
        ReachCheck.resetViolations(check, player.getUniqueId(), 1);
    }

    // Reverses the per-position XOR mask.
    private static String unmask(char[] chars) {
        int length = chars.length;

        for (int index = 0; length > index; ++index) {
            char masked = chars[index];
            int key;
            // Key cycles every 5 indexes: index 9 gives 9 % 5 = 4, so key 116.
            switch (index % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 116;
            }

            chars[index] = (char) (masked ^ key);
        }

        return (new String(chars)).intern();
    }

    private static char[] toMaskedChars(String value) {
        char[] chars = value.toCharArray();
        if (value.toCharArray().length < 2) {
            chars[0] ^= 't';
        }

        return chars;
    }
}
