/*
 * Reports one player's click count to its UseEntityCheck. When debugToggle is off, a player with
 * at most one click since the last hit passes the check unless justMoved is set, while more clicks
 * flag a FORCEFIELD violation whose level and message grow with the extra clicks. The player's
 * UUID and name come from ReflectionHelper method lookups, and any Throwable leaves report
 * unchecked through sneakyThrow.
 */
package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.decoy.LagReporter;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

class ForcefieldFlag implements LagReporter {
    final UseEntityCheck check;
    final Player player;

    ForcefieldFlag(UseEntityCheck check, Player player) {
        this.check = check;
        this.player = player;
    }

    @Override
    public void report(long clickTime, long walkTime, int clicksSinceHit, CommandSender exemptAndNotifyPlayer, boolean justMoved) {
        try {
            boolean debug = UseEntityCheck.debugToggle;
            if (debug) return;
            if (clicksSinceHit <= 1) {
                try {
                    if (!justMoved) {
                        Object[] args = ReflectionHelper.noArgs();
                        Method method = ReflectionHelper.method(23288284961172764L);
                        UUID uuid;
                        try {
                            uuid = (UUID) method.invoke(player, args);
                        } catch (InvocationTargetException e) {
                            // Unwraps the reflective wrapper so the outer catch rethrows the
                            // player method's own exception, not InvocationTargetException.
                            throw e.getTargetException();
                        }
                        UseEntityCheck.passCheck(check, uuid, 1);
                    }
                    // Returning here keeps a count of at most one out of the flagging branch,
                    // whether or not justMoved allowed the pass.
                    return;
                } catch (NullPointerException e) {
                    // debug is false by this point, so a NullPointerException in the pass path
                    // ends the call silently.
                    if (!debug) return;
                }
            }
            try {
                Object[] args = ReflectionHelper.noArgs();
                Method method = ReflectionHelper.method(23288284961172764L);
                UUID uuid;
                try {
                    uuid = (UUID) method.invoke(player, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The level rises by 2.5 per extra click and truncates toward zero: clicksSinceHit
                // 3 gives 2.5 × 2 = 5, and clicksSinceHit 4 gives 7.5, stored as 7.
                int level = (int)(2.5 * (clicksSinceHit - 1));
                Object[] nameArgs = ReflectionHelper.noArgs();
                Method nameMethod = ReflectionHelper.method(30167207515421755L);
                String name;
                try {
                    name = (String) nameMethod.invoke(player, nameArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                UseEntityCheck.flagViolation(check, uuid, level, HackType.FORCEFIELD, name + decoded[0] + (clicksSinceHit-1) + decoded[1] );
            } catch (NullPointerException ignored) { }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    private static final String[] decoded;

    // Decodes the message fragments used in the flag text
    static{
        String[] strings = new String[2];
        int index = 0;
        String encoded = "";
        int state = -1;
        // The loop body runs twice. The first pass (state -1) fills slot 0, then moves to slot 1
        // and state 0. The second pass fills slot 1 and breaks out.
        decode:
        while (true) {
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch(i % 5){
                    case 0:
                        key = 79;
                        break;
                    case 1:
                        key = 30;
                        break;
                    case 2:
                        key = 62;
                        break;
                    case 3:
                        key = 98;
                        break;
                    default:
                        key = 107;
                }
                // Each character is XORed with one of five keys chosen by its position modulo 5,
                // so position 7 uses the case 2 key.
                chars[i] = (char)(chars[i] ^ key);
            }
            String value = new String(chars).intern();
            strings[index] = value;
            switch(state){
                case 0:
                    break decode;
                default:
                    index = 1;
                    encoded = "";
                    state = 0;
            }
        }
        decoded = strings;
    }

    /**
     * Relies on erasure: the cast to T is unchecked, so any Throwable, checked or not, propagates
     * without being declared. The RuntimeException return type only lets callers write throw
     * sneakyThrow(...) so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
