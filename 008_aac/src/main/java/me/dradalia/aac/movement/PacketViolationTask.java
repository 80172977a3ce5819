/*
 * Runs one pass over every online player, comparing the count stored for that player's UUID in a
 * map reached through the check with a threshold reached the same way, then writing 0 back for
 * that UUID. Players with no map entry are skipped. A player over the threshold, when a boolean
 * query on the player returns false, is flagged: if the UUID is not in the exempt set, the excess
 * divided by 10 is reported, the UUID is added, and an ExemptRemovalTask is scheduled to remove
 * it. If the UUID is already there, the excess divided by 20 goes to a different call. Every other
 * player gets a separate reflected call with the UUID and 1. exemptSet() exposes the same set to
 * the removal task.
 */
package me.dradalia.aac.movement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.movement.ExemptRemovalTask;
import me.dradalia.aac.checks.movement.ExemptSetOwner;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

// Evaluates the bad packet counts of the last interval, then resets them
class PacketViolationTask implements Runnable, ExemptSetOwner {

    /**
     * State such as the map, threshold, exempt set and plugin object comes from static reflected
     * calls that take this check as their only argument.
     */
    final FlyCheck check;

    PacketViolationTask(FlyCheck check) {
        this.check = check;
    }

    @Override
    public void run() {
        // Any throwable, checked ones included, passes out unchanged through rethrow, so run keeps
        // Runnable's signature, which declares no checked exceptions.
        try {
            invokeitem();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Filled once by the static initializer. Entries 0 and 2 follow the player name in the two
     * flag messages, 3 and 4 end them, and 1 is the argument to the boolean query on the player.
     */
    private static final String[] strings;

    // The held set, through the hashed getter its release task (UuidRemovalTask, now 014's ExemptRemovalTask) used
    public Set exemptSet() {
        // Uses the same key invokeitem uses for its exempt set, so both see one set. Unwrapping
        // InvocationTargetException lets callers see the accessor's own exception rather than the
        // reflection wrapper.
        try {
            Object[] arguments = ReflectionHelper.args(check);
            Method method = ReflectionHelper.method(91386900494115807L);
            try {
                return (Set) method.invoke(null, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Values are not cached within one player's turn: the map, UUID and threshold are fetched
     * again through reflection before each use.
     */
    private void invokeitem() throws Throwable {
        // Read once before the loop. When true, the loop stops after the first player that had a
        // map entry, because skipped players continue before reaching the break.
        boolean flag = CheckManager.flag;
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            Object[] arguments;
            Method method;

            // Only players with a record in this interval are looked at
            arguments = ReflectionHelper.args(check);
            method = ReflectionHelper.method(91865972657420317L);
            Map violations;
            try {
                violations = (Map) method.invoke(null, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            arguments = ReflectionHelper.noArgs();
            method = ReflectionHelper.method(51508094895064768L);
            UUID uuid;
            try {
                uuid = (UUID) method.invoke(player, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Skipped players get no reset and no call of any kind.
            if (!violations.containsKey(uuid)) {
                continue;
            }

            arguments = ReflectionHelper.args(check);
            method = ReflectionHelper.method(91865972657420317L);
            try {
                violations = (Map) method.invoke(null, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            arguments = ReflectionHelper.noArgs();
            method = ReflectionHelper.method(51508094895064768L);
            try {
                uuid = (UUID) method.invoke(player, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // containsKey above guarantees the key, but a stored null value would still fail the
            // unboxing here.
            int count = (Integer) violations.get(uuid);

            arguments = ReflectionHelper.args(check);
            method = ReflectionHelper.method(91054928955338095L);
            int threshold;
            try {
                threshold = (Integer) method.invoke(null, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // Over the limit and not permitted to bypass
            boolean punish = false;
            // The comparison is strict. With a threshold of 50, a count of 50 takes the else
            // branch and a count of 51 reaches the query.
            if (count > threshold) {
                arguments = ReflectionHelper.args(strings[1]);
                method = ReflectionHelper.method(63925132918296801L);
                boolean permitted;
                try {
                    permitted = ((Boolean) method.invoke(player, arguments)).booleanValue();
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // A true answer leaves punish false, so that player falls through to the same call
                // as one under the limit.
                punish = !permitted;
            }

            if (punish) {
                arguments = ReflectionHelper.args(check);
                method = ReflectionHelper.method(91386900494115807L);
                Set exemptList;
                try {
                    exemptList = (Set) method.invoke(null, arguments);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                arguments = ReflectionHelper.noArgs();
                method = ReflectionHelper.method(51508094895064768L);
                try {
                    uuid = (UUID) method.invoke(player, arguments);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }

                // Set membership decides which of the two flag calls and divisors is used.
                if (!exemptList.contains(uuid)) {
                    // Flag with the excess divided by 10
                    arguments = ReflectionHelper.noArgs();
                    method = ReflectionHelper.method(51508094895064768L);
                    Object target;
                    try {
                        // Uses the same key as the UUID lookups, so target is the player's UUID,
                        // passed as the second flag argument.
                        target = method.invoke(player, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    arguments = ReflectionHelper.args(check);
                    method = ReflectionHelper.method(91865972657420317L);
                    try {
                        violations = (Map) method.invoke(null, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    arguments = ReflectionHelper.noArgs();
                    method = ReflectionHelper.method(51508094895064768L);
                    try {
                        uuid = (UUID) method.invoke(player, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    int current = (Integer) violations.get(uuid);
                    arguments = ReflectionHelper.args(check);
                    method = ReflectionHelper.method(91054928955338095L);
                    try {
                        threshold = (Integer) method.invoke(null, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // Integer division truncates. For current 75 and threshold 50 the amount is 25
                    // / 10 = 2, and any excess below 10 gives 0.
                    int amount = (current - threshold) / 10;
                    HackType type = HackType.BADPACKETS;
                    StringBuilder builder = new StringBuilder();
                    arguments = ReflectionHelper.noArgs();
                    method = ReflectionHelper.method(66152051670460634L);
                    String name;
                    try {
                        name = (String) method.invoke(player, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The message becomes the name, then strings[0], then the count, then
                    // strings[3].
                    StringBuilder message = builder.append(name).append(strings[0]);
                    arguments = ReflectionHelper.args(check);
                    method = ReflectionHelper.method(91865972657420317L);
                    try {
                        violations = (Map) method.invoke(null, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    arguments = ReflectionHelper.noArgs();
                    method = ReflectionHelper.method(51508094895064768L);
                    try {
                        uuid = (UUID) method.invoke(player, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    arguments = ReflectionHelper.args(check, target, amount, type,
                            message.append(violations.get(uuid)).append(strings[3]).toString());
                    // This key differs from the one in the already-exempt branch, so the two cases
                    // reach different reporting calls.
                    method = ReflectionHelper.method(90315492239438824L);
                    try {
                        method.invoke(null, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }

                    // Add the player to the exempt list
                    arguments = ReflectionHelper.args(check);
                    method = ReflectionHelper.method(91386900494115807L);
                    try {
                        exemptList = (Set) method.invoke(null, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    arguments = ReflectionHelper.noArgs();
                    method = ReflectionHelper.method(51508094895064768L);
                    try {
                        uuid = (UUID) method.invoke(player, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // While the UUID stays in the set, a later over-threshold pass takes the
                    // divide-by-20 branch instead.
                    exemptList.add(uuid);

                    // Remove the player from the exempt list again after 20 ticks
                    arguments = ReflectionHelper.noArgs();
                    method = ReflectionHelper.method(51508094895064768L);
                    UUID exemptUuid;
                    try {
                        // The removal task holds this UUID value rather than the player, so it can
                        // remove the entry without touching the player object.
                        exemptUuid = (UUID) method.invoke(player, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
                    arguments = ReflectionHelper.args(check);
                    // The object returned for the check is passed as the first scheduling
                    // argument, ahead of the task and the delay.
                    method = ReflectionHelper.method(91638456391814381L);
                    Object plugin;
                    try {
                        plugin = method.invoke(null, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The task receives this instance as its ExemptSetOwner, and 20L is the delay
                    // in ticks handed to the scheduler call.
                    arguments = ReflectionHelper.args(plugin, new ExemptRemovalTask(this, exemptUuid), 20L);
                    method = ReflectionHelper.method(50953728392770176L);
                    try {
                        method.invoke(scheduler, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } else {
                    // Flag with the excess divided by 20
                    arguments = ReflectionHelper.noArgs();
                    method = ReflectionHelper.method(51508094895064768L);
                    Object target;
                    try {
                        target = method.invoke(player, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    arguments = ReflectionHelper.args(check);
                    method = ReflectionHelper.method(91865972657420317L);
                    try {
                        violations = (Map) method.invoke(null, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    arguments = ReflectionHelper.noArgs();
                    method = ReflectionHelper.method(51508094895064768L);
                    try {
                        uuid = (UUID) method.invoke(player, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    int current = (Integer) violations.get(uuid);
                    arguments = ReflectionHelper.args(check);
                    method = ReflectionHelper.method(91054928955338095L);
                    try {
                        threshold = (Integer) method.invoke(null, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // For current 75 and threshold 50 the amount is 25 / 20 = 1, so an excess
                    // below 20 gives 0.
                    int amount = (current - threshold) / 20;
                    HackType type = HackType.BADPACKETS;
                    StringBuilder builder = new StringBuilder();
                    arguments = ReflectionHelper.noArgs();
                    method = ReflectionHelper.method(66152051670460634L);
                    String name;
                    try {
                        name = (String) method.invoke(player, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The message here uses strings[2] and strings[4] instead of strings[0] and
                    // strings[3].
                    StringBuilder message = builder.append(name).append(strings[2]);
                    arguments = ReflectionHelper.args(check);
                    method = ReflectionHelper.method(91865972657420317L);
                    try {
                        violations = (Map) method.invoke(null, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    arguments = ReflectionHelper.noArgs();
                    method = ReflectionHelper.method(51508094895064768L);
                    try {
                        uuid = (UUID) method.invoke(player, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    arguments = ReflectionHelper.args(check, target, amount, type,
                            message.append(violations.get(uuid)).append(strings[4]).toString());
                    method = ReflectionHelper.method(90844316710135303L);
                    try {
                        method.invoke(null, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            } else {
                // Reached when the count is at or below the threshold, or when the boolean query
                // returned true.
                arguments = ReflectionHelper.noArgs();
                method = ReflectionHelper.method(51508094895064768L);
                Object target;
                try {
                    target = method.invoke(player, arguments);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The arguments are the check, the player's UUID and the constant 1.
                arguments = ReflectionHelper.args(check, target, 1);
                method = ReflectionHelper.method(90512690640215914L);
                try {
                    method.invoke(null, arguments);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }

            // Clear the count for the next interval
            arguments = ReflectionHelper.args(check);
            method = ReflectionHelper.method(91865972657420317L);
            try {
                violations = (Map) method.invoke(null, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            arguments = ReflectionHelper.noArgs();
            method = ReflectionHelper.method(51508094895064768L);
            try {
                uuid = (UUID) method.invoke(player, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The count is set to 0 rather than the key being removed, so the player keeps an
            // entry and is visited again on the next pass.
            violations.put(uuid, 0);
            if (flag) {
                break;
            }
        }
    }

    /**
     * The cast to T is erased, so the throwable is thrown as is, without wrapping. The declared
     * RuntimeException return lets callers write throw rethrow(...), and the method never returns
     * normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Each character is XORed with a key chosen by its position modulo 5 (99, 99, 22, 8, 93).
        // The results are interned and become strings once, before any instance runs.
        String[] encoded = {"", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 99;
                        break;
                    case 1:
                        key = 99;
                        break;
                    case 2:
                        key = 22;
                        break;
                    case 3:
                        key = 8;
                        break;
                    default:
                        key = 93;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
