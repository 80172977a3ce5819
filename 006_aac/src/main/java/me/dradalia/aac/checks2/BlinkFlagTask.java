/*
 * Decides whether to report a BLINK flag for one player and a measured distance. It reads the
 * recent-teleport list of the check reached through data.owner and looks for the player's UUID
 * there. Only when Config.skip is off and no match is found does it call PositionCheck.flag. The
 * level passed is the distance cut to an int, and the message joins a player string, the two
 * stored parts and the distance. Calls on the player go through the keyed invoke helper, and the
 * message parts are built once by the static initializer.
 */
package me.dradalia.aac.checks2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;

import org.bukkit.entity.Player;

//
// Flags the player for blink unless they are in the recent teleport list
//


class BlinkFlagTask implements Runnable {
    final Player player;
    /**
     * Distance measured by the caller; it is used twice, truncated as the flag level and in full
     * inside the message.
     */
    final double distance;
    /**
     * Only its owner field is read here, to reach the check's teleport list and its flag method.
     */
    final MovementCheckTask data;

    BlinkFlagTask(MovementCheckTask data, Player player, double distance) {
        this.data = data;
        this.player = player;
        this.distance = distance;
    }

    @Override
    public void run() {
        List<UUID> recentTeleports = PositionCheck.getRecentTeleports(data.owner);
        // The UUID comes from the keyed call on the player; contains uses UUID value equality, so
        // a different instance holding the same value still counts as teleported.
        boolean teleported = recentTeleports.contains((UUID) invoke(this.player, ReflectionHelper.noArgs(), 23288284961172764L));

        if (!Config.skip && !teleported) {
            // Example: a distance of 3.7 gives level 3 from the int cast, while the message shows
            // 3.7. The parts are joined with messageParts[1] before the distance and
            // messageParts[0] after it.
            PositionCheck.flag(data.owner, (UUID) invoke(this.player, ReflectionHelper.noArgs(), 23288284961172764L), (int) distance, HackType.BLINK, (String) invoke(this.player, ReflectionHelper.noArgs(), 30167207515421755L) + messageParts[1] + distance + messageParts[0]);
        }
    }

    // Looks up the method by key and invokes it, rethrowing what the call threw
    private static Object invoke(Object target, Object[] args, long key) {
        try {
            Method method = ReflectionHelper.getMethod(key);
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            // Whatever was thrown, including an unwrapped cause, leaves unchanged and unwrapped,
            // so a caller of run sees the original exception.
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the Throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw and never yields a value.
        throw (T) thrown;
    }

    private static final String messageParts[];

    static {
        String[] s = new String[2];
        int i = -1;
        int i2 = 0;
        String string = "";
        decode:
        while (true) {
            switch (i) {
                default:
                    char[] cArray = string.toCharArray();
                    char[] cArray2 = cArray;
                    int integer = cArray.length;
                    int n = 0;
                    while ((integer = integer) > n) {
                        int index = n;
                        char c = cArray2[index];
                        int n3 = n;
                        // Position n uses the entry for n mod 5, so positions 0, 5 and 10 share
                        // one value.
                        int n2 = n3 % 5;
                        switch (n2) {
                            case 0: {
                                n2 = 48;
                                break;
                            }
                            case 1: {
                                n2 = 92;
                                break;
                            }
                            case 2: {
                                n2 = 104;
                                break;
                            }
                            case 3: {
                                n2 = 127;
                                break;
                            }
                            default: {
                                n2 = 7;
                            }
                        }
                        n3 = n2;
                        cArray2[index] = (char) (c ^ n3);
                        ++n;
                    }
                    String string2 = new String(cArray2).intern();
                    int n4 = integer;
                    // On the first pass i is -1, so default stores slot 0 and sets i to 0 and i2
                    // to 1. The second pass stores slot 1, publishes the array and leaves the
                    // labeled loop.
                    switch (i) {
                        case 0: {
                            s[i2] = string2;
                            messageParts = s;
                            break decode;
                        }
                        default: {
                            s[i2] = string2;
                            i = 0;
                            ++i2;
                            string = "";
                        }
                    }
                    // This only leaves the outer switch, so the while loop runs the next pass.
                    break;
            }
        }
    }
}
