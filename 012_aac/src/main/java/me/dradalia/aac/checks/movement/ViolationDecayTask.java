/*
 * Periodic pass over online players that turns each player's accumulated MovementCheck violation
 * count into a decision and then resets the count to zero. A count at or below the owner's limit,
 * or a player holding the permission in messages[1], goes to updateViolationsFor with 1. A count
 * above the limit calls flagFor on the first such pass and flagViolation on later passes while the
 * player stays in the flagged set. That set is shared with ExemptRemovalTask through exemptSet.
 * Both the online players and the scheduler are reached through methods resolved by
 * ReflectionHelper.
 */
package me.dradalia.aac.checks.movement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.ReflectionHelper;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

class ViolationDecayTask implements Runnable, ExemptSetOwner {
    final MovementCheck owner;

    private static final String[] messages = new String[]{
            xorDecode(toXorChars(""))
            , xorDecode(toXorChars(""))
            , xorDecode(toXorChars(""))
            , xorDecode(toXorChars(""))
            , xorDecode(toXorChars(""))
    };

    ViolationDecayTask(MovementCheck owner) {
        this.owner = owner;
    }

    /**
     * Satisfies ExemptSetOwner by returning what MovementCheck.getFlagged gives for the owner. run
     * makes the same call when it tests and adds flagged players.
     */
    public Set exemptSet() {
        return MovementCheck.getFlagged(owner);
    }

    @Override
    public void run() {
        try {
            // Snapshot taken once; a nonzero value changes the skip test, forces the flagViolation
            // path and stops the loop after the first player.
            final int instances = FlyCheck.instanceCount;
            Object[] serverArgs = ReflectionHelper.getArguments();
            Method serverMethod = ReflectionHelper.getMethod(10347936777547116L);
            Object server;
            try {
                server = serverMethod.invoke(null, serverArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] playersArgs = ReflectionHelper.getArguments();
            Method playersMethod = ReflectionHelper.getMethod(14978521298162869L);
            Collection players;
            try {
                players = (Collection) playersMethod.invoke(server, playersArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            for (Player player : (Collection<Player>) players) {

                // Players with no entry are skipped only while instances is zero, and a skipped
                // player also misses the reset to zero at the end of the loop body.
                if (!MovementCheck.getViolations(owner).containsKey(player.getUniqueId()) && instances == 0)
                    // Completely clean
                    continue;

                // The boundary is inclusive: with a limit of 30, a count of 30 takes this branch
                // and 31 goes to the flagging branch.
                if (MovementCheck.getViolations(owner).get(player.getUniqueId()) <= MovementCheck.getLimit(owner) || player.hasPermission(messages[1])) {
                    MovementCheck.updateViolationsFor(owner, player.getUniqueId(), 1);
                } else {
                    // Captured before the add below, so a player's first over-limit pass uses
                    // flagFor and only later passes, while the UUID is still in the set, reach
                    // flagViolation.
                    final boolean alreadyFlagged = MovementCheck.getFlagged(owner).contains(player.getUniqueId());
                    if (!alreadyFlagged) {
                        // The amount uses integer division of the excess: with a limit of 30 and
                        // 75 violations, (75 - 30) / 10 = 4, and an excess under 10 gives 0.
                        MovementCheck.flagFor(owner, player.getUniqueId(),
                                (MovementCheck.getViolations(owner).get(player.getUniqueId()) - MovementCheck.getLimit(owner)) / 10,
                                HackType.BADPACKETS,
                                player.getName() + messages[3] + MovementCheck.getViolations(owner).get(player.getUniqueId())
                                        + messages[2]);

                        // Added after flagFor so that the next run sees alreadyFlagged as true for
                        // this player.
                        MovementCheck.getFlagged(owner).add(player.getUniqueId());

                        final UUID key = player.getUniqueId();
                        Object[] schedulerServerArgs = ReflectionHelper.getArguments();
                        Method schedulerServerMethod = ReflectionHelper.getMethod(10347936777547116L);
                        Object schedulerServer;
                        try {
                            schedulerServer = schedulerServerMethod.invoke(null, schedulerServerArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] schedulerArgs = ReflectionHelper.getArguments();
                        Method schedulerMethod = ReflectionHelper.getMethod(10002287947928525L);
                        BukkitScheduler scheduler;
                        try {
                            scheduler = (BukkitScheduler) schedulerMethod.invoke(schedulerServer, schedulerArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // The delay is 20 server ticks, one second at Bukkit's nominal 20 ticks
                        // per second; this task goes in as the ExemptSetOwner, together with the
                        // player's UUID.
                        scheduler.scheduleSyncDelayedTask(MovementCheck.getPlugin(owner), new ExemptRemovalTask(this, key), 20L);
                    }
                    if (alreadyFlagged || instances != 0) {
                        // Same excess with a divisor of 20: 75 violations against a limit of 30
                        // gives 45 / 20 = 2.
                        MovementCheck.flagViolation(owner, player.getUniqueId(),
                                (MovementCheck.getViolations(owner).get(player.getUniqueId()) - MovementCheck.getLimit(owner)) / 20,
                                HackType.BADPACKETS,
                                player.getName() + messages[0] + MovementCheck.getViolations(owner).get(player.getUniqueId())
                                        + messages[4]);

                        if (instances != 0) {
                            MovementCheck.updateViolationsFor(owner, player.getUniqueId(), 1);
                        }
                    }
                }

                // Remove violations
                MovementCheck.getViolations(owner).put(player.getUniqueId(), 0);
                // The count was already reset to zero above, so even when the loop stops at the
                // first player, that player's count is cleared.
                if (instances != 0) {
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= (char) 'A';
        }
        return cs;
    }

    private static String xorDecode(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            cs[i] ^= (i % 5 == 0) ? (char) '^'
                    : (i % 5 == 1) ? (char) '1'
                    : (i % 5 == 2) ? (char) 'J'
                    : (i % 5 == 3) ? (char) '\\'
                    : (char) 'A';
        }
        return new String(cs).intern();
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked throwables from the
        // reflective calls escape run without a throws clause.
        throw (T) thrown;
    }
}
