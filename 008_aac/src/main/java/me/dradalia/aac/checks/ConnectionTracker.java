/*
 * Registers a ProtocolLibrary listener for entity-use packets and two repeating scheduler tasks,
 * and keeps one FakePlayer per player UUID in playerData next to a violations map. Scheduler
 * calls, player and UUID lookups, and calls on FakePlayer all go through ReflectionHelper, which
 * supplies a Method for a numeric key and a packed argument array. Each reflective call unwraps
 * InvocationTargetException so the target's own exception propagates, and sneakyThrow passes any
 * Throwable on unchecked. Quit, kick and shutdown each fetch the stored FakePlayer through a
 * method resolved on this tracker and invoke a further method on the result. Static accessors give
 * the listener and task classes in this package the live maps and the flag and reset routes.
 */
package me.dradalia.aac.checks;

import com.comphenix.packetwrapper.WrapperPlayClientUseEntity;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.ViolationTracker;
import me.dradalia.aac.data.FakePlayer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitScheduler;

public class ConnectionTracker extends ViolationTracker {
    /**
     * Filled by addPlayer under the UUID resolved from the player, emptied by removePlayerData,
     * and handed out live by getPlayerData.
     */
    private Map<UUID, FakePlayer> playerData = new HashMap<>();
    /**
     * Never read or written by this class itself; getViolations is the only route to it.
     */
    private Map<UUID, Integer> violations = new HashMap<>();

    public ConnectionTracker(AAC plugin) {
        super(plugin);
        boolean flag = KnockbackCheck.skipChecks;
        try {
            // Listen to entity use packets
            AttackCanceller attackListener = new AttackCanceller(this, this.plugin, ListenerPriority.LOWEST, WrapperPlayClientUseEntity.TYPE);
            // The listener goes into the inherited packetListeners list as well as into
            // ProtocolLibrary, so the tracker holds a reference to it.
            packetListeners.add(attackListener);
            ProtocolLibrary.getProtocolManager().addPacketListener(attackListener);

            // Repeating tasks
            BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
            Object[] taskArgs = ReflectionHelper.args(this.plugin, new ForcefieldDecayTask(this), 35L, 36L);
            Method taskMethod = ReflectionHelper.method(53373793903658523L);
            int taskId;
            try {
                // The result is unboxed from Integer, so a null or non-Integer return fails here
                // and the outer catch rethrows that failure.
                taskId = (Integer) taskMethod.invoke(scheduler, taskArgs);
            } catch (InvocationTargetException e) {
                // Unwrapping InvocationTargetException rethrows the invoked method's own exception
                // rather than the reflection wrapper.
                throw e.getTargetException();
            }
            // Task ids are kept in the inherited taskIds list, beside the packet listener.
            taskIds.add(Integer.valueOf(taskId));

            BukkitScheduler scheduler2 = Bukkit.getServer().getScheduler();
            // Second task, built the same way with an ExemptSpectatorTask and its own pair of long
            // values.
            Object[] taskArgs2 = ReflectionHelper.args(this.plugin, new ExemptSpectatorTask(this), 30L, 302L);
            Method taskMethod2 = ReflectionHelper.method(53373793903658523L);
            int taskId2;
            try {
                taskId2 = (Integer) taskMethod2.invoke(scheduler2, taskArgs2);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            taskIds.add(Integer.valueOf(taskId2));

            if (ViolationTracker.hitCount != 0) {
                KnockbackCheck.skipChecks = !flag;
            }
        } catch (Throwable thrown) {
            // sneakyThrow lets a checked Throwable leave a constructor that declares none; writing
            // throw in front satisfies the compiler, since sneakyThrow never returns normally.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * A missing UUID yields null on either path: the containsKey test returns null directly, and
     * HashMap.remove also returns null for an absent key. A present UUID returns its FakePlayer
     * and drops it from the map.
     */
    public FakePlayer removePlayerData(UUID uuid) {
        boolean flag = KnockbackCheck.skipChecks;
        Map m = playerData;
        UUID u = uuid;
        if (!flag && !flag) {
            if (!playerData.containsKey(uuid)) return null;
            m = playerData;
            u = uuid;
        }
        return (FakePlayer) m.remove(u);
    }

    @Override
    public void shutdown() {
        try {
            boolean flag = KnockbackCheck.skipChecks;
            // Inherited shutdown runs before the per-player work below.
            super.shutdown();
            // The double cast turns the online-players collection into Collection<Player> so the
            // enhanced for loop can type its variable.
            for (Player player : (Collection<Player>) (Collection) Bukkit.getServer().getOnlinePlayers()) {
                Object[] idArgs = ReflectionHelper.noArgs();
                Method idMethod = ReflectionHelper.method(51508094895064768L);
                Object uuid;
                try {
                    uuid = idMethod.invoke(player, idArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] dataArgs = ReflectionHelper.args(uuid);
                Method dataMethod = ReflectionHelper.method(53870351225468562L);
                FakePlayer p;
                try {
                    // The result is cast to FakePlayer, so the method resolved on this tracker
                    // must return a FakePlayer or null.
                    p = (FakePlayer) dataMethod.invoke(this, dataArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (flag || p != null) {
                    Object[] callArgs = ReflectionHelper.noArgs();
                    Method callMethod = ReflectionHelper.method(53504038231300465L);
                    try {
                        callMethod.invoke(p, callArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                if (flag) {
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Creates a FakePlayer, passing the plugin, the player and this tracker, and stores it under
     * the UUID resolved from the player before invoking a further method on it. Because the put
     * comes first, a failure in that later call leaves the FakePlayer in playerData. A second call
     * for the same UUID replaces the earlier entry, and the replaced FakePlayer receives no
     * further call here.
     */
    private void addPlayer(Player player) throws Throwable {
        // Create the fake player
        FakePlayer fp = new FakePlayer(plugin, player, this);
        Object[] idArgs = ReflectionHelper.noArgs();
        Method idMethod = ReflectionHelper.method(51508094895064768L);
        UUID uuid;
        try {
            uuid = (UUID) idMethod.invoke(player, idArgs);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
        playerData.put(uuid, fp);

        Object[] startArgs = ReflectionHelper.noArgs();
        Method startMethod = ReflectionHelper.method(122355390243339140L);
        try {
            startMethod.invoke(fp, startArgs);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    /**
     * Runs the inherited quit handling first, then resolves the player and its UUID from the
     * event, fetches the stored FakePlayer through this tracker and invokes a further method on
     * it.
     */
    @EventHandler
    public void onPlayerQuit2(PlayerQuitEvent event) {
        try {
            boolean flag = KnockbackCheck.skipChecks;
            super.onPlayerQuit(event);

            Object[] playerArgs = ReflectionHelper.noArgs();
            Method playerMethod = ReflectionHelper.method(74425430040887821L);
            Object player;
            try {
                player = playerMethod.invoke(event, playerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] idArgs = ReflectionHelper.noArgs();
            Method idMethod = ReflectionHelper.method(51508094895064768L);
            Object uuid;
            try {
                uuid = idMethod.invoke(player, idArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] dataArgs = ReflectionHelper.args(uuid);
            Method dataMethod = ReflectionHelper.method(53870351225468562L);
            FakePlayer p;
            try {
                p = (FakePlayer) dataMethod.invoke(this, dataArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (!flag && p == null) {
                return;
            }
            Object[] callArgs = ReflectionHelper.noArgs();
            Method callMethod = ReflectionHelper.method(53504038231300465L);
            try {
                callMethod.invoke(p, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Same sequence as onPlayerQuit2 for kicks; only the key used to get the player from the event
     * differs.
     */
    @EventHandler
    public void onPlayerKick2(PlayerKickEvent event) {
        try {
            boolean flag = KnockbackCheck.skipChecks;
            super.onPlayerKick(event);

            Object[] playerArgs = ReflectionHelper.noArgs();
            Method playerMethod = ReflectionHelper.method(92304214428978636L);
            Object player;
            try {
                player = playerMethod.invoke(event, playerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] idArgs = ReflectionHelper.noArgs();
            Method idMethod = ReflectionHelper.method(51508094895064768L);
            Object uuid;
            try {
                uuid = idMethod.invoke(player, idArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] dataArgs = ReflectionHelper.args(uuid);
            Method dataMethod = ReflectionHelper.method(53870351225468562L);
            FakePlayer p;
            try {
                p = (FakePlayer) dataMethod.invoke(this, dataArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (!flag && p == null) {
                return;
            }
            Object[] callArgs = ReflectionHelper.noArgs();
            Method callMethod = ReflectionHelper.method(53504038231300465L);
            try {
                callMethod.invoke(p, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the field itself, not a copy, so changes made by callers act on this tracker's map.
     */
    static Map getPlayerData(ConnectionTracker connectionTracker) {
        return connectionTracker.playerData;
    }

    /**
     * Live map as well, returned without copying.
     */
    static Map getViolations(ConnectionTracker connectionTracker) {
        return connectionTracker.violations;
    }

    /**
     * Packs the UUID, preFlag count, hack type and reason, invokes the method resolved by key on
     * the check, and unboxes its Boolean; a null return would fail on unboxing and leave through
     * sneakyThrow.
     */
    static boolean flag(ConnectionTracker check, UUID uuid, int preFlag, HackType type, String reason) {
        try {
            Object[] flagArgs = ReflectionHelper.args(uuid, preFlag, type, reason);
            Method flagMethod = ReflectionHelper.method(60249346332215337L);
            try {
                return (Boolean) flagMethod.invoke(check, flagArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Same pattern as flag with the UUID and the earlier violation count; any return value is
     * discarded.
     */
    static void resetCount(ConnectionTracker check, UUID uuid, int previousViolationCount) {
        try {
            Object[] resetArgs = ReflectionHelper.args(uuid, previousViolationCount);
            Method resetMethod = ReflectionHelper.method(69314713681722846L);
            try {
                resetMethod.invoke(check, resetArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Passes the player as the sole argument to a method resolved by key on the tracker,
     * rethrowing its failure unchecked.
     */
    static void initPlayer(ConnectionTracker connectionTracker, Player player) {
        try {
            Object[] initArgs = ReflectionHelper.args(player);
            Method initMethod = ReflectionHelper.method(139248142430772371L);
            try {
                initMethod.invoke(connectionTracker, initArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased at run time, so the original Throwable is thrown unchanged; the
     * RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
