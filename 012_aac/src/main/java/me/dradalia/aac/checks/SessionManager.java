/*
 * Holds one PlayerSession per tracked player, keyed by UUID, and ends sessions when players quit,
 * are kicked or the check shuts down. The constructor registers a lowest-priority ProtocolLib
 * listener, then two repeating tasks, a tick task and a slower cleanup task, and only then calls
 * PlayerSession.init with the plugin. Every removal goes through takeSession, which hands the
 * session to the caller and drops it from the map, so these exit paths end a given session at most
 * once even when several fire for the same player.
 */
package me.dradalia.aac.checks;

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
import me.dradalia.aac.detection.Check;
import me.dradalia.aac.protocol.packet.type.group.PacketGroups;
import me.dradalia.aac.util.PlayerSession;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitScheduler;

public class SessionManager extends Check {

    private Map<UUID, PlayerSession> sessions = new HashMap<>(); // <Player, Session>
    private Map<UUID, Integer> counters = new HashMap<>(); // <Player, Counter>



    public SessionManager(AAC aac) {
        super(aac);

        // ListenerPriority.LOWEST makes ProtocolLib call this listener before higher-priority
        // listeners on the same packets.
        SessionPacketListener packetListener = new SessionPacketListener(this, plugin, ListenerPriority.LOWEST, PacketGroups.DEFAULT);
        packetListeners.add(packetListener);
        ProtocolLibrary.getProtocolManager().addPacketListener(packetListener);

        try {
            // Scheduler is obtained through reflectively resolved methods
            Object[] sourceArgs = ReflectionHelper.newArgs();
            Method sourceMethod = ReflectionHelper.resolveMethod(10347936777547116L);
            Object source = sourceMethod.invoke(null, sourceArgs);
            Object[] schedulerArgs = ReflectionHelper.newArgs();
            Method schedulerMethod = ReflectionHelper.resolveMethod(10002287947928525L);
            BukkitScheduler scheduler = (BukkitScheduler) schedulerMethod.invoke(source, schedulerArgs);
            // The tick task starts after 35 ticks and repeats every 36; the cleanup task below
            // starts after 30 and repeats every 602, about every 30 seconds.
            tasks.add(scheduler.scheduleSyncRepeatingTask(plugin, new SessionTickTask(this), 35L, 36L));

            // The scheduler is resolved again the same way for the second task.
            Object[] secondSourceArgs = ReflectionHelper.newArgs();
            Method secondSourceMethod = ReflectionHelper.resolveMethod(10347936777547116L);
            Object secondSource = secondSourceMethod.invoke(null, secondSourceArgs);
            Object[] secondSchedulerArgs = ReflectionHelper.newArgs();
            Method secondSchedulerMethod = ReflectionHelper.resolveMethod(10002287947928525L);
            BukkitScheduler secondScheduler = (BukkitScheduler) secondSchedulerMethod.invoke(secondSource, secondSchedulerArgs);
            tasks.add(secondScheduler.scheduleSyncRepeatingTask(plugin, new SessionCleanupTask(this), 30L, 602L));
        } catch (InvocationTargetException e) {
            throw sneakyThrow(e.getTargetException());
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }

        // Reached only after both tasks are scheduled; if the reflective lookup throws, the
        // constructor fails before this call.
        PlayerSession.init(plugin);
    }

    /**
     * Removes and returns the player's session, or null when none is stored; the caller then holds
     * the only reference kept by this manager and is the one to end it.
     */
    public PlayerSession takeSession(UUID player) {
        if (sessions.containsKey(player))
            return sessions.remove(player);
        else
            return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void shutdown() {
        // The inherited shutdown runs before any session is ended.
        super.shutdown();

        Collection<Player> players;
        try {
            // Online players are obtained through reflectively resolved methods
            Object[] sourceArgs = ReflectionHelper.newArgs();
            Method sourceMethod = ReflectionHelper.resolveMethod(10347936777547116L);
            Object source = sourceMethod.invoke(null, sourceArgs);
            Object[] playersArgs = ReflectionHelper.newArgs();
            Method playersMethod = ReflectionHelper.resolveMethod(14978521298162869L);
            // The unchecked cast to Collection<Player> is the reason for the suppression on this
            // method.
            players = (Collection<Player>) playersMethod.invoke(source, playersArgs);
        } catch (InvocationTargetException e) {
            throw sneakyThrow(e.getTargetException());
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }

        // Online players with no stored session get null from takeSession and are skipped.
        for (Player player : players) {
            PlayerSession session = takeSession(player.getUniqueId());
            if (session != null) {
                session.end();
            }
        }
    }

    private void startTracking(Player player) {
        // The session receives the plugin, the player and this manager, and is stored in the map
        // before start() is called.
        PlayerSession session = new PlayerSession(plugin, player, this);
        sessions.put(player.getUniqueId(), session);
        session.start();
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        super.handleQuit(event);

        // If a kick already took this player's session, this returns null and end() is not called
        // a second time.
        PlayerSession session = takeSession(event.getPlayer().getUniqueId());
        if (session != null)
            session.end();
    }

    @EventHandler
    public void onPlayerKick(PlayerKickEvent event) {
        super.handleKick(event);

        // Takes the session here so a quit that follows the kick finds nothing left to end.
        PlayerSession session = takeSession(event.getPlayer().getUniqueId());
        if (session != null)
            session.end();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
