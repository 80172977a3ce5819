/*
 * Each run visits every online player that has an entry in the owning TimerCheck's packet-count
 * map, judges the count against the packet limit, and then resets the count to 0. A player over
 * the limit who is not cleared by a boolean lookup and is not yet in the pending-removal set is
 * passed to flag and added to that set. An ExpireExemptTask is then scheduled to remove the player
 * from the set again. A player already in the set goes to flagPending with a divisor of 20 instead
 * of 10. Every other tracked player gets addViolations with 1.
 */
package me.dradalia.aac.checks2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

class PacketViolationTask implements Runnable {
    final TimerCheck owner;
    /**
     * Five strings built by decode. Index 0 is the lookup argument, 2 and 1 surround the count in
     * the flag text, and 3 and 4 do the same in the pending text.
     */
    private static final String[] messages;

    static {
        messages = new String[]{decode(""), decode(""), decode(""), decode(""), decode("")};
    }

    PacketViolationTask(TimerCheck timerCheck) {
        owner = timerCheck;
    }

    @Override
    public void run() {
        try {
            // When ControlFlow.stop is read as true, the guarded checks are bypassed and the loop
            // breaks after the first player.
            boolean stop = ControlFlow.stop;
            for (Player p : Bukkit.getServer().getOnlinePlayers()) {
                int count = TimerCheck.getPacketCounts(owner).containsKey(call(23288284961172764L, p, ReflectionHelper.noArgs())) ? 1 : 0;
                handled:
                {
                    TimerCheck target;
                    checked:
                    {
                        if (!stop) {
                            // A player with no count entry is skipped and gets no entry created,
                            // so only players already tracked are reset.
                            if (count == 0 && !stop) {
                                continue;
                            }
                            target = owner;
                            if (stop) {
                                break checked;
                            }
                            count = (Integer) TimerCheck.getPacketCounts(target).get(call(23288284961172764L, p, ReflectionHelper.noArgs()));
                        }
                        overLimit:
                        {
                            // The test is strictly greater, so a count equal to the limit takes
                            // the addViolations path.
                            if (count > TimerCheck.getPacketLimit(owner)) {
                                boolean exempt = (Boolean) call(27804429412862370L, p, ReflectionHelper.args(messages[0]));
                                if (!stop) {
                                    // A true result leaves the over-limit block, so the player
                                    // falls through to addViolations with 1, like a player under
                                    // the limit.
                                    if (exempt) {
                                        break overLimit;
                                    }
                                    exempt = TimerCheck.getPendingRemoval(owner).contains(call(23288284961172764L, p, ReflectionHelper.noArgs()));
                                }
                                if (!stop) {
                                    if (!exempt) {
                                        // The weight is the excess over the limit divided by 10.
                                        // With a limit of 20 and a count of 45, it is 25/10.
                                        TimerCheck.flag(owner, (UUID) call(23288284961172764L, p, ReflectionHelper.noArgs()),
                                                ((Integer) TimerCheck.getPacketCounts(owner).get(call(23288284961172764L, p, ReflectionHelper.noArgs())) - TimerCheck.getPacketLimit(owner)) / 10,
                                                HackType.BADPACKETS,
                                                (String) call(30167207515421755L, p, ReflectionHelper.noArgs()) + messages[2] + TimerCheck.getPacketCounts(owner).get(call(23288284961172764L, p, ReflectionHelper.noArgs())) + messages[1]);
                                        // Once the id is in the set, later over-limit runs take
                                        // the flagPending path until ExpireExemptTask removes it.
                                        TimerCheck.getPendingRemoval(owner).add((UUID) call(23288284961172764L, p, ReflectionHelper.noArgs()));
                                        UUID uuid = (UUID) call(23288284961172764L, p, ReflectionHelper.noArgs());
                                        BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
                                        // The plugin, an ExpireExemptTask for this id and the
                                        // value 20 are passed to a scheduler method.
                                        call(22486750435946142L, scheduler, ReflectionHelper.args(TimerCheck.getPlugin(owner), new ExpireExemptTask(this, uuid), 20L));
                                        if (!stop) {
                                            break handled;
                                        }
                                    }
                                    // Here the same count of 45 over a limit of 20 gives a weight
                                    // of 25/20.
                                    TimerCheck.flagPending(owner, (UUID) call(23288284961172764L, p, ReflectionHelper.noArgs()),
                                            ((Integer) TimerCheck.getPacketCounts(owner).get(call(23288284961172764L, p, ReflectionHelper.noArgs())) - TimerCheck.getPacketLimit(owner)) / 20,
                                            HackType.BADPACKETS,
                                            (String) call(30167207515421755L, p, ReflectionHelper.noArgs()) + messages[3] + TimerCheck.getPacketCounts(owner).get(call(23288284961172764L, p, ReflectionHelper.noArgs())) + messages[4]);
                                }
                                if (!stop) {
                                    break handled;
                                }
                            }
                        }
                        target = owner;
                    }
                    // Reached only by players at or under the limit or cleared by the lookup,
                    // because both flag paths break out of the handled block first.
                    TimerCheck.addViolations(target, (UUID) call(23288284961172764L, p, ReflectionHelper.noArgs()), 1);
                }
                // Zeroing after each judgment means every run counts only packets recorded since
                // the previous run.
                TimerCheck.getPacketCounts(owner).put((UUID) call(23288284961172764L, p, ReflectionHelper.noArgs()), 0);
                if (stop) {
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Invokes a method resolved by id, rethrowing the invoked method's own exception.
    private static Object call(long methodId, Object target, Object[] args) throws Throwable {
        Method method = ReflectionHelper.method(methodId);
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * XORs each char with a key chosen by its index modulo 5 (37, 22, 65, 72, 8 in turn) and
     * interns the result. Applying it twice restores the input.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
