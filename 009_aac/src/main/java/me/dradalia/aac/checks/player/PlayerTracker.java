/*
 * Holds one AttackTarget per player UUID in playerData, and each one is disposed once it is
 * removed, whether the player quits, is kicked or the check shuts down. The constructor registers
 * an AttackCancelListener for the use-entity packet category at ProtocolLib's LOWEST priority. It
 * then schedules a ForcefieldViolationTask every 36 ticks and a ForcefieldResetTask every 602
 * ticks, and finally passes the plugin to AttackTarget.init.
 */
package me.dradalia.aac.checks.player;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.checks.ViolationManager;
import me.dradalia.aac.protocol.wrapper.play.client.WrappedUseEntityPacket;
import me.dradalia.aac.util2.AttackTarget;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class PlayerTracker extends ViolationManager {

    private Map<UUID, AttackTarget> playerData = new HashMap<>();
    private Map<UUID, Integer> attemptCounts = new HashMap<>();

    public PlayerTracker(AAC plugin) {
        super(plugin);

        // Packet listener
        AttackCancelListener listener = new AttackCancelListener(this, this.plugin, ListenerPriority.LOWEST, WrappedUseEntityPacket.PacketCategory);
        this.packetListeners.add(listener);
        ProtocolLibrary.getProtocolManager().addPacketListener(listener);

        // Timed tasks
        this.taskIds.add(
                Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(
                        this.plugin, new ForcefieldViolationTask(this), 35L, 36L
                ));
        // Both task ids go into taskIds; the reset task first runs at 30 ticks and then every 602
        // ticks, about 30 seconds.
        this.taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new ForcefieldResetTask(this), 30L, 602L));

        AttackTarget.init(plugin);
    }

    /**
     * Returns null when the UUID has no entry, so callers check for null before calling dispose.
     */
    public AttackTarget removeData(UUID uuid){
        return this.playerData.remove(uuid);
    }

    @Override
    public void shutdown() {
        super.shutdown();

        // The raw double cast lets the collection from getOnlinePlayers be iterated as Player;
        // only players still online at shutdown have their targets disposed here.
        for (Player player : (Collection<Player>) (Collection) Bukkit.getServer().getOnlinePlayers()) {
            AttackTarget data = this.removeData(player.getUniqueId());
            if(data != null){
                data.dispose();
            }
        }
    }

    private void createData(Player player) {
        // The target is stored before start, so it is already in playerData when it begins.
        AttackTarget target = new AttackTarget(this.plugin, player, this);
        this.playerData.put(player.getUniqueId(), target);
        target.start();
    }

    /**
     * Not an override: it calls the base onQuit itself, then disposes the player's target if one
     * exists.
     */
    @EventHandler
    public void onQuit2(PlayerQuitEvent event) {
        super.onQuit(event);
        AttackTarget data = this.removeData(event.getPlayer().getUniqueId());
        if(data != null){
            data.dispose();
        }
    }

    /**
     * Kick counterpart of onQuit2, with the same removal and dispose.
     */
    @EventHandler
    public void onKick2(PlayerKickEvent event) {
        super.onKick(event);
        AttackTarget data = this.removeData(event.getPlayer().getUniqueId());
        if(data != null){
            data.dispose();
        }
    }
}
