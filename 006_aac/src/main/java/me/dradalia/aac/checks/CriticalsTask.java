/*
 * Periodically checks every online player's criticals violation count and flags the player once
 * that count passes the check's threshold. For each player it looks up the UUID through
 * ReflectionHelper and reads the count from the map owned by CriticalsCheck. It then compares the
 * count with CriticalsCheck's threshold and asks a reflected player method, given lookupKeys[0],
 * whether the player is exempt. A player who is over the threshold and not exempt has the count
 * reset to zero and is flagged as CRITICALS. The static UseEntityCheck.debugToggle is shared with
 * the other checks and changes both the filtering and how far the loop runs.
 */
package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.ReflectionHelper;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Keeps only a reference to the check whose violation map and threshold it reads, so each run
 * works entirely on that check's current state.
 */
class CriticalsTask implements Runnable {
    final CriticalsCheck check;
    /**
     * Three strings built once: slot 0 is the argument to the exemption lookup, and slots 1 and 2
     * go on either side of the threshold in the flag message.
     */
    private static final String[] lookupKeys;

    // Decodes the string table (XOR with a repeating 5-char key)
    static {
        String[] keys = new String[3];
        String[] target = keys;
        int index = 0;
        String encoded = "";
        int state = -1;
        // The loop makes three passes: state -1 fills slot 0, state 0 fills slot 1, and state 1
        // fills slot 2 and then breaks out.
        while (true) {
            int current = state;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            for (int pos = 0; length > pos; pos++) {
                char c = chars[pos];
                int mask;
                // The mask depends on the position modulo 5, so position 7 gives 7 % 5 = 2 and
                // mask 22.
                switch (pos % 5) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 22;
                        break;
                    case 3:
                        mask = 34;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                chars[pos] = (char) (c ^ mask);
            }
            // Interning returns the pooled instance, so equal decoded strings share one object.
            String decoded = new String(chars).intern();
            switch (current) {
                case 0:
                    target[index] = decoded;
                    target = keys;
                    index = 2;
                    encoded = "";
                    state = 1;
                    continue;
                case 1:
                    target[index] = decoded;
                    break;
                default:
                    target[index] = decoded;
                    target = keys;
                    index = 1;
                    encoded = "";
                    state = 0;
                    continue;
            }
            break;
        }
        lookupKeys = keys;
    }

    CriticalsTask(CriticalsCheck check) {
        this.check = check;
    }

    @Override
    public void run() {
        try {
            // Copied into a local once so every branch in this run sees the same value, even if
            // the static field changes mid-run.
            boolean debugToggle = UseEntityCheck.debugToggle;
            Object[] arguments;
            Method method;

            for (Player player : Bukkit.getServer().getOnlinePlayers()) {
                Map violations = CriticalsCheck.getViolations(this.check);
                arguments = ReflectionHelper.noArgs();
                method = ReflectionHelper.method(23288284961172764L);
                UUID uuid;
                try {
                    uuid = (UUID) method.invoke(player, arguments);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The containsKey test ensures the later get and unboxing run only for players
                // that already have an entry.
                boolean tracked = violations.containsKey(uuid);

                if (!debugToggle && tracked) {
                    arguments = ReflectionHelper.noArgs();
                    method = ReflectionHelper.method(23288284961172764L);
                    try {
                        uuid = (UUID) method.invoke(player, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    int count = (Integer) CriticalsCheck.getViolations(this.check).get(uuid);

                    // The test is strictly greater, so with a threshold of 5 a count of 5 is not
                    // flagged and 6 is.
                    if (count > CriticalsCheck.getThreshold(this.check)) {
                        arguments = ReflectionHelper.args(lookupKeys[0]);
                        method = ReflectionHelper.method(27804429412862370L);
                        boolean exempt;
                        try {
                            exempt = (Boolean) method.invoke(player, arguments);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }

                        // Exempt players keep their count; it is not reset, so they are evaluated
                        // again on the next run.
                        if (!exempt) {
                            arguments = ReflectionHelper.noArgs();
                            method = ReflectionHelper.method(23288284961172764L);
                            try {
                                uuid = (UUID) method.invoke(player, arguments);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            // The count is reset before flagging, so the next run starts from zero
                            // and the same excess is not reported twice.
                            CriticalsCheck.getViolations(this.check).put(uuid, 0);

                            arguments = ReflectionHelper.noArgs();
                            method = ReflectionHelper.method(23288284961172764L);
                            try {
                                uuid = (UUID) method.invoke(player, arguments);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            arguments = ReflectionHelper.noArgs();
                            method = ReflectionHelper.method(30167207515421755L);
                            String name;
                            try {
                                name = (String) method.invoke(player, arguments);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            // Adds 2 to the player's CRITICALS violations, with a message made of
                            // the player's name, lookupKeys[1], the threshold and lookupKeys[2].
                            CriticalsCheck.flagViolation(this.check, uuid, 2, HackType.CRITICALS, name + lookupKeys[1] + CriticalsCheck.getThreshold(this.check) + lookupKeys[2]);
                        }
                    }
                }

                // When debugToggle is true, the loop stops after the first online player.
                if (debugToggle) {
                    break;
                }
            }
        } catch (Throwable t) {
            // Any Throwable, including checked ones, is rethrown unchanged without wrapping,
            // because run() cannot declare checked exceptions.
            throw sneakyThrow(t);
        }
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable is thrown as is; the
     * RuntimeException return type only lets callers write "throw sneakyThrow(t)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
