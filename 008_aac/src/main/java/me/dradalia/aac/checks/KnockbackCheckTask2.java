/*
 * Runs one delayed knockback test for a player against a location saved earlier. When checks are
 * not being skipped, an offline player ends the task at once. Otherwise the player's UUID leaves
 * the check's knocked-back set, and the player's current height is compared with the saved height
 * plus 1.5. A player at or below that line is reported through a reflected static call at level 3
 * with a message. One above it first goes through a reflected call that takes the saved location,
 * then through a different three-argument static call at level 3.
 */
package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.ReflectionHelper;

import org.bukkit.Location;
import org.bukkit.entity.Player;

class KnockbackCheckTask2 implements Runnable {
    final Player player;
    final Location location;
    final KnockbackCheck check;
    /**
     * Built once from an encoded constant and appended after the player-derived name in the report
     * message.
     */
    private static final String suffix;
    static {
        String encoded = "";
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        char[] decoded = chars;
        // Each char is XORed with a key picked by its position modulo 5, so the five keys repeat
        // in turn; position 7 uses key 50.
        for (int i=0; length>i; i++) {
            char ch = decoded[i];
            int key;
            switch (i%5) {
                case 0: key=78;break;
                case 1: key=63;break;
                case 2: key=50;break;
                case 3: key=120;break;
                default: key=10;break;
            }
            decoded[i]=(char)(ch ^ key);
        }
        suffix=new String(decoded).intern();
    }

    KnockbackCheckTask2(KnockbackCheck check, Player player, Location location) {
        this.check = check;
        this.player = player;
        this.location = location;
    }

    @Override
    public void run() {
        boolean ignoreChecks = KnockbackCheck.skipChecks;
        boolean online = player.isOnline();
        if (!ignoreChecks) {
            if (!online) {
                return;
            }
            // Removed before the height test, so the player leaves the set whichever branch
            // follows.
            Set<?> knockedBackPlayers = check.knockedBackPlayers;
            knockedBackPlayers.remove((UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs()));
        }
        Location loc = (Location) invoke(54151804922956847L, player, ReflectionHelper.noArgs());
        double locY = loc.getY();
        double pointY = location.getY() + 1.5;
        // Three-way sign of current Y against saved Y plus 1.5. With a saved Y of 64.0 the line is
        // 65.5: a current Y of 65.5 gives 0 and is handled like a lower one, while 66.0 gives 1.
        int heightComparison = locY < pointY ? -1 : locY == pointY ? 0 : 1;
        KnockbackCheck target = null;
        UUID uuid = null;
        int level = 0;
        int state;
        if (!ignoreChecks) {
            if (heightComparison <= 0) {
                target = check;
                uuid = (UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs());
                level = 3;
                state = 0;
            } else {
                state = 1;
            }
        } else {
            state = 2;
        }
        // State 0 sends the KNOCKBACK report with a message, state 1 runs the location call, and
        // any other state sends the three-argument report; with checks active, state 0 and the
        // default case each end the task.
        while (true) {
            switch (state) {
                case 0: {
                    String name = (String) invoke(66152051670460634L, player, ReflectionHelper.noArgs());
                    String message = new StringBuilder().append(name).append(suffix).toString();
                    invoke(159801292270866704L, null, ReflectionHelper.args(target, uuid, level, HackType.KNOCKBACK, message));
                    if (ignoreChecks) {
                        state = 1;
                        continue;
                    }
                    return;
                }
                case 1:
                    // the returned flag is not used
                    ((Boolean) invoke(159125617883869419L, player, ReflectionHelper.args(location))).booleanValue();
                    state = 2;
                    continue;
                default:
                    target = check;
                    uuid = (UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs());
                    level = 3;
                    if (!ignoreChecks) {
                        invoke(159401657120403083L, null, ReflectionHelper.args(target, uuid, level));
                        return;
                    }
                    state = 0;
                    continue;
            }
        }
    }

    /** Invokes the method registered under the key, rethrowing whatever it throws unchanged. */
    private static Object invoke(long methodKey, Object target, Object[] args) {
        // An InvocationTargetException is unwrapped so callers see the invoked method's own
        // exception; the outer catch then passes it on without wrapping, whether checked or not.
        try {
            Method method = ReflectionHelper.method(methodKey);
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
