/*
 * Runnable that looks at each player in a reflectively obtained collection and judges them against
 * the ProtocolCheck passed to the constructor, which owns the per-player violation counts, the
 * threshold and the reporting methods. A player whose count exceeds a quarter of the threshold and
 * who lacks the exempt permission is flagged as FIGHTSPEED; other players with a count get a
 * report of 1. Every visited player's count is then reset to 0 for the next run. The player
 * collection comes from two chained reflective calls: the first is static, and its result is the
 * receiver of the second.
 */
package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.ReflectionHelper;

import org.bukkit.entity.Player;

class FightSpeedTask implements Runnable {
    /**
     * Supplies the violation map, threshold and reporting methods; this task only reads, reports
     * and resets through it.
     */
    final ProtocolCheck check;
    /**
     * Restored once at class load by unmask; entries 0 and 2 wrap the count in the flag message,
     * and entry 1 is the permission that keeps a player from being flagged.
     */
    private static final String[] messages = new String[] {unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars(""))};

    FightSpeedTask(ProtocolCheck check) {
        this.check = check;
    }

    @Override
    public void run() {
        try {
            // Read once before the loop so every iteration sees the same value; when nonzero, the
            // loop ends after its first player and a flagged player also gets the extra report of
            // 1.
            int hitCount = ReachCheck.hitCount;
            // Look up the players reflectively.
            Object[] args = ReflectionHelper.newArguments();
            Method method = ReflectionHelper.findMethod(10347936777547116L);
            Object receiver;
            try {
                // Invoked with a null receiver, so the target is static; its result becomes the
                // receiver for the player lookup.
                receiver = method.invoke(null, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the outer catch sees the exception the target
                // method itself threw.
                throw e.getTargetException();
            }
            Object[] playersArgs = ReflectionHelper.newArguments();
            Method playersMethod = ReflectionHelper.findMethod(14978521298162869L);
            Collection players;
            try {
                // Used as a raw collection and cast to Player per element in the loop, so every
                // element must be a Player.
                players = (Collection) playersMethod.invoke(receiver, playersArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            for (Player player : (Collection<Player>) players) {
                try {
                    // Players with no entry skip evaluation and are given an entry of 0 by the put
                    // below.
                    if (ProtocolCheck.getViolationCounts(check).containsKey(player.getUniqueId())) {
                        // Integer division: with a threshold of 20 the limit is 5, so a count of 6
                        // flags and a count of 5 does not; exempt players go to the else branch.
                        if (ProtocolCheck.getViolationCounts(check).get(player.getUniqueId()) > (ProtocolCheck.getThreshold(check)) / 4 && !player.hasPermission(messages[1])) {
                            // Weight for flagPlayer is count plus 3 minus a fifth of the
                            // threshold, e.g. count 6 and threshold 20 give 6 + 3 - 4 = 5.
                            int violations = ProtocolCheck.getViolationCounts(check).get(player.getUniqueId()) + 3 - (ProtocolCheck.getThreshold(check)) / 5;
                            ProtocolCheck.flagPlayer(check, player.getUniqueId(), violations, HackType.FIGHTSPEED, player.getName() + messages[0] + ProtocolCheck.getViolationCounts(check).get(player.getUniqueId()) + messages[2]);
                            if (hitCount != 0)
                                ProtocolCheck.reportViolation(check, player.getUniqueId(), 1);
                        } else {
                            // At or below the limit, or exempt: a report of 1 instead of a flag.
                            ProtocolCheck.reportViolation(check, player.getUniqueId(), 1);
                        }
                    }
                    // Reset after every evaluation so the next run measures only the new interval.
                    ProtocolCheck.getViolationCounts(check).put(player.getUniqueId(), 0);
                } catch (NullPointerException e) {
                    // A null count makes the unboxing in the comparisons throw; the player is
                    // still reset to 0 so the next run starts from a number.
                    ProtocolCheck.getViolationCounts(check).put(player.getUniqueId(), 0);
                }
                if (hitCount != 0)
                    break;
            }
        } catch (Throwable thrown) {
            // Passes any throwable, including the checked ones from reflection, out of run()
            // without declaring it.
            throw sneakyThrow(thrown);
        }
    }

    // Reverses the per-position XOR mask.
    private static String unmask(char[] chars) {
        int length = chars.length;

        for (int index = 0; length > index; ++index) {
            char masked = chars[index];
            int key;
            // The key repeats every 5 characters by index: index 7 gives 7 % 5 = 2, so key 3.
            switch (index % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 38;
            }

            chars[index] = (char) (masked ^ key);
        }

        // Interned so equal restored strings share one instance.
        return (new String(chars)).intern();
    }

    private static char[] toMaskedChars(String value) {
        char[] chars = value.toCharArray();
        // Input shorter than two characters has its first char XORed with '&' before unmask
        // applies its own key.
        if (value.toCharArray().length < 2) {
            chars[0] ^= '&';
        }

        return chars;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable pass through unchanged; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
