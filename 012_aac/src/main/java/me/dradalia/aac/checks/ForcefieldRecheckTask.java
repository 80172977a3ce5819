/*
 * Runnable that goes through the players from the same two-step reflective lookup and asks the
 * SessionManager given to the constructor to start tracking each player who lacks the bypass
 * permission and is not in spectator mode. It flags nothing itself; all tracking state lives in
 * the manager. A nonzero ReachCheck.hitCount, read once at the start, limits the pass to the first
 * player.
 */
package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;

class ForcefieldRecheckTask implements java.lang.Runnable {
    final SessionManager check;
    /**
     * Restored at class load; players holding this permission are never handed to the manager by
     * this task.
     */
    private static final String bypassPermission = unmask(toMaskedChars(""));

    ForcefieldRecheckTask(SessionManager check) {
        this.check = check;
    }

    @Override
    public void run() {
        try {
            // Read once so the break below uses one consistent value for the whole pass.
            int hitCount = ReachCheck.hitCount;
            // Look up the players reflectively.
            Object[] args = ReflectionHelper.newArguments();
            Method method = ReflectionHelper.findMethod(10347936777547116L);
            Object receiver;
            try {
                // Static reflective call; its result is the receiver for the player lookup.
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
                // Both conditions must hold, so a spectator is skipped even without the
                // permission.
                if (!player.hasPermission(bypassPermission) &&
                        !player.getGameMode().equals(GameMode.SPECTATOR)) {
                    // Called once per qualifying player on each run.
                    SessionManager.startTrackingFor(check, player);
                }
                // Breaks after the first player when nonzero, whether or not that player was
                // tracked.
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
            // Same 5-position cycle with this file's keys; positions 2 and 3 share 102, so index 8
            // (8 % 5 = 3) uses 102.
            switch (index % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 24;
            }

            chars[index] = (char) (masked ^ key);
        }

        return (new String(chars)).intern();
    }

    private static char[] toMaskedChars(String value) {
        char[] chars = value.toCharArray();
        // Input shorter than two characters has its first char XORed with 24 before unmask.
        if (value.toCharArray().length < 2) {
            chars[0] ^= 24;
        }

        return chars;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Rethrows the original throwable unchanged without a checked declaration.
        throw (T) thrown;
    }
}
