/*
 * Settles one tracked fall for a player using the maps held by the NoFall check. An untracked UUID
 * ends the run unless Config.skip is set. An exempt player has the fall dropped from two maps and
 * a height stored in a third. Otherwise it invokes a keyed method on the player with the tracked
 * distance plus 3 and reports a NOFALL violation. The skip and non-exempt paths end by removing
 * the UUID from the fall-distance map.
 */
package me.dradalia.aac.checks2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.linkage2.CallSites;
import me.dradalia.aac.movement.NoFall;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;

//
// Checks a tracked fall and flags NoFall when the player is not exempt
//


class NoFallCheckTask implements Runnable {
    final UUID uuid;
    final PlayerMoveEvent event;
    final NoFall check;

    NoFallCheckTask(NoFall check, UUID uuid, PlayerMoveEvent event) {
        this.check = check;
        this.uuid = uuid;
        this.event = event;
    }

    @Override
    public void run() {
        // Read once so every branch sees the same value; when it is set, the tracked-key test and
        // the whole check are passed over and only the final removal runs.
        boolean stop = Config.skip;

        if (!stop) {
            if (!NoFall.getFallDistances(check).containsKey(uuid)) {
                // With no tracked fall there is nothing to settle, and the final removal is not
                // reached either.
                return;
            }
        }

        Player player = Bukkit.getPlayer(uuid);
        // Exemption is computed even when stop is set, though only the non-stop branch uses it.
        boolean exempt = CallSites.isExempt(player);

        if (!stop) {
            if (exempt) {
                // Exempt: drop the tracked fall and store the height of the event's location
                NoFall.getNoFallPlayers(check).remove((UUID) invoke(invoke(event, ReflectionHelper.noArgs(), 28714618476554439L), ReflectionHelper.noArgs(), 23288284961172764L));
                NoFall.getFallDistances(check).remove((UUID) invoke(invoke(event, ReflectionHelper.noArgs(), 28714618476554439L), ReflectionHelper.noArgs(), 23288284961172764L));
                NoFall.getLastYs(check).put((UUID) invoke(invoke(event, ReflectionHelper.noArgs(), 28714618476554439L), ReflectionHelper.noArgs(), 23288284961172764L), ((Location) invoke(event, ReflectionHelper.noArgs(), 29581219507192351L)).getY());
                // Returning here skips the shared removal at the end; this branch does its own
                // removals above, keyed by the UUID reached through the event.
                return;
            }

            // Passes the tracked fall distance plus 3 to the keyed method on the player; a tracked
            // 5.0 gives an argument of 8.0F.
            invoke(player, ReflectionHelper.args(((Float) NoFall.getFallDistances(check).get((UUID) invoke(player, ReflectionHelper.noArgs(), 23288284961172764L))).floatValue() + 3.0F), 31062349226655632L);
            // Reports one violation. The message re-reads the same map entry and adds 3.0 as a
            // double, so a tracked 5.0 again shows as 8.0.
            NoFall.callHandleViolation(check, (UUID) invoke(player, ReflectionHelper.noArgs(), 23288284961172764L), 1, HackType.NOFALL, (String) invoke(player, ReflectionHelper.noArgs(), 30167207515421755L) + messageParts[1] + (((Float) NoFall.getFallDistances(check).get((UUID) invoke(player, ReflectionHelper.noArgs(), 23288284961172764L))).floatValue() + 3.0) + messageParts[0]);
        }

        // Reset
        NoFall.getFallDistances(check).remove(uuid);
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
            // Any failure, including an unwrapped cause, is rethrown unchanged, without a
            // checked-exception wrapper.
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked, erased cast rethrows the original Throwable; the declared return only
        // lets callers write throw and is never produced.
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
                        // Position n uses the entry for n mod 5, so every fifth character shares
                        // one value.
                        int n2 = n3 % 5;
                        switch (n2) {
                            case 0: {
                                n2 = 115;
                                break;
                            }
                            case 1: {
                                n2 = 89;
                                break;
                            }
                            case 2: {
                                n2 = 48;
                                break;
                            }
                            case 3: {
                                n2 = 69;
                                break;
                            }
                            default: {
                                n2 = 44;
                            }
                        }
                        n3 = n2;
                        cArray2[index] = (char) (c ^ n3);
                        ++n;
                    }
                    // intern returns the pooled canonical instance of the built text.
                    String string2 = new String(cArray2).intern();
                    int n4 = integer;
                    // The first pass, with i at -1, fills slot 0 and sets i to 0; the second pass
                    // fills slot 1, publishes the array and exits the labeled loop.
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
                    break;
            }
        }
    }
}
