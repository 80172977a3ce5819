/*
 * Runnable that, for each non-exempt, non-spectator player from the reflective lookup, reads that
 * player's counter from the SessionManager given to the constructor and flags FORCEFIELD when it
 * is above 3. The counter is then set to 0 and a report of 2 is made, so each run uses only what
 * built up since the previous one. Exempt players and spectators are neither evaluated nor reset.
 * A nonzero ReachCheck.hitCount, read at the start, ends the pass after the first player.
 */
package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.ReflectionHelper;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;

class ForcefieldTask implements java.lang.Runnable {
    final SessionManager check;
    /**
     * Restored at class load; entry 1 is the exempt permission, and entries 0 and 2 wrap the
     * counter in the flag message.
     */
    private static final String[] messages = new String[] {unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars(""))};

    ForcefieldTask(SessionManager check) {
        this.check = check;
    }

    @Override
    public void run() {
        try {
            int hitCount = ReachCheck.hitCount;
            // Look up the players reflectively.
            Object[] args = ReflectionHelper.newArguments();
            Method method = ReflectionHelper.findMethod(10347936777547116L);
            Object receiver;
            try {
                receiver = method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] playersArgs = ReflectionHelper.newArguments();
            Method playersMethod = ReflectionHelper.findMethod(14978521298162869L);
            Collection players;
            try {
                players = (Collection) playersMethod.invoke(receiver, playersArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            for (Player player : (Collection<Player>) players) {
                if (!player.hasPermission(messages[1]) && !player.getGameMode().equals(GameMode.SPECTATOR)) {
                    // A player seen for the first time is not flagged but gets a 0 entry from the
                    // put below.
                    if (SessionManager.getCounters(check).containsKey(player.getUniqueId())) {
                        int lastHitCount = SessionManager.getCounters(check).get(player.getUniqueId());
                        // Strictly above 3: a counter of 4 is the smallest that flags, with weight
                        // (4 - 1) * 2 = 6.
                        if (lastHitCount > 3) {
                            SessionManager.flagPlayer(check, player.getUniqueId(), (lastHitCount - 1) * 2,
                                    HackType.FORCEFIELD, player.getName() + messages[0] + lastHitCount + messages[2]);
                        }
                    }
                    // Zeroed before the report so the next run counts only new hits.
                    SessionManager.getCounters(check).put(player.getUniqueId(), 0);
                    // Every evaluated player gets this report of 2, flagged or not, including
                    // first-time players.
                    SessionManager.reportViolation(check, player.getUniqueId(), 2);
                }
                // Ends the pass after the first player when hitCount is nonzero.
                if (hitCount != 0)
                    break;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Reverses the per-position XOR mask.
    private static String unmask(char[] chars) {
        int length = chars.length;

        for (int index = 0; length > index; ++index) {
            char masked = chars[index];
            int key;
            // Key cycles every 5 indexes: index 6 gives 6 % 5 = 1, so key 39.
            switch (index % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 38;
            }

            chars[index] = (char) (masked ^ key);
        }

        return (new String(chars)).intern();
    }

    private static char[] toMaskedChars(String value) {
        char[] chars = value.toCharArray();
        if (value.toCharArray().length < 2) {
            chars[0] ^= '&';
        }

        return chars;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
