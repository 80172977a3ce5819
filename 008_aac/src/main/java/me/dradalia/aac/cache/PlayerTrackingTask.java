/*
 * Keeps an entry for every online player in a map owned by a SpamCheck, setting each player's
 * value to 0. It reads the shared SpamCheck.bypassed flag once. It walks the online players,
 * refetching the map and the UUID through ReflectionHelper, then toggles the flag at the end when
 * ViolationTracker.hitCount is non-zero.
 */
package me.dradalia.aac.cache;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.check.ViolationTracker;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class PlayerTrackingTask implements Runnable {
    final SpamCheck owner;

    PlayerTrackingTask(SpamCheck owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // Every branch below tests this snapshot, not the live field.
            boolean hasBypassed = SpamCheck.bypassed;
            players:
            for (Player player : Bukkit.getServer().getOnlinePlayers()) {
                Object[] args = ReflectionHelper.args(owner);
                Method method = ReflectionHelper.lookup(144811421117952229L);
                Map troll;
                try {
                    troll = (Map) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] args1 = ReflectionHelper.noArgs();
                Method method1 = ReflectionHelper.lookup(51508094895064768L);
                UUID uuid;
                try {
                    uuid = (UUID) method1.invoke(player, args1);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                int state;
                // On the usual path with the flag false, state is always 0 after this block,
                // whatever the map held before.
                if (!hasBypassed) {
                    if (!troll.containsKey(uuid)) {
                        Object[] args2 = ReflectionHelper.args(owner);
                        Method method2 = ReflectionHelper.lookup(144811421117952229L);
                        Map freshMap;
                        try {
                            freshMap = (Map) method2.invoke(null, args2);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] args3 = ReflectionHelper.noArgs();
                        Method method3 = ReflectionHelper.lookup(51508094895064768L);
                        UUID freshUuid;
                        try {
                            freshUuid = (UUID) method3.invoke(player, args3);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // A player missing from the map gets 0 here and is written again with 0 in
                        // the loop below.
                        freshMap.put(freshUuid, 0);
                        state = 0;
                    } else {
                        state = 0;
                    }
                } else {
                    state = 1;
                }
                // With state 0 the loop refetches the map and UUID and sets state to 1. The next
                // pass writes 0 and continues with the next player. For example, a player mapped
                // to 5 is reset to 0, and a new player goes from absent to 0.
                while (true) {
                    if (state != 0) {
                        // This put overwrites any existing value, so after a full pass with the
                        // flag false, every online player's entry is 0.
                        troll.put(uuid, 0);
                        if (!hasBypassed) {
                            if (hasBypassed) {
                                break;
                            }
                            // Leaves the inner loop and moves on to the next online player.
                            continue players;
                        }
                        state = 0;
                    } else {
                        Object[] args2 = ReflectionHelper.args(owner);
                        Method method2 = ReflectionHelper.lookup(144811421117952229L);
                        try {
                            troll = (Map) method2.invoke(null, args2);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] args3 = ReflectionHelper.noArgs();
                        Method method3 = ReflectionHelper.lookup(51508094895064768L);
                        try {
                            uuid = (UUID) method3.invoke(player, args3);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        state = 1;
                    }
                }
                break;
            }

            // Flip the bypassed flag whenever the tracker count is non-zero.
            if (ViolationTracker.hitCount != 0) {
                // The new value is the negation of the snapshot, so a change made to the field
                // during the run is overwritten. When hitCount is 0, the field is left as it is.
                SpamCheck.bypassed = !hasBypassed;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchanged, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because the exception escapes unchanged, the flag update above is skipped on any
        // failure.
        throw (T) thrown;
    }
}
