/*
 * Keeps one CheckManager per player, keyed by UUID. It stops and drops that manager when the
 * player quits or is kicked, and does the same for every online player when this check is
 * disabled. The constructor registers a PacketCheckListener for use-entity packets at LOWEST
 * priority. It also schedules a ForceFieldTask and a SpectatorScanTask, each handed this manager,
 * and then calls CheckManager.init.
 */
package me.dradalia.aac.combat;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.core.Check2;
import me.dradalia.aac.linkage.CheckManager;
import me.dradalia.aac.protocol.packet.play.client.UseEntityPacket;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class PlayerCheckManager extends Check2 {
    private Map<UUID, CheckManager> checks;
    private Map<UUID, Integer> flagCounts;

    public PlayerCheckManager(AAC plugin) {
        super(plugin);
        this.checks = new HashMap<>();
        this.flagCounts = new HashMap<>();

        // LOWEST priority in ProtocolLibrary lets this listener handle the packet before listeners
        // of higher priority.
        PacketCheckListener listener = new PacketCheckListener(this, this.aac, ListenerPriority.LOWEST, UseEntityPacket.TYPE);
        this.listeners.add(listener);
        ProtocolLibrary.getProtocolManager().addPacketListener(listener);

        // Runs first after 35 ticks and then every 36 ticks.
        this.taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.aac, new ForceFieldTask(this), 35L, 36L));

        // The period is 20 * 30 + 2 = 602 ticks, just over 30 seconds at 20 ticks per second.
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(aac, new SpectatorScanTask(this), 30L, 20L * 30L + 2L));

        CheckManager.init(this.aac);
    }

    public CheckManager removeCheck(UUID uuid) {
        // Returns null when the player has no check, so callers must test the result before
        // calling stop.
        return this.checks.containsKey(uuid) ? this.checks.remove(uuid) : null;
    }

    @Override
    public void disable() {
        super.disable();

        // Each check is removed as it is stopped, so a later quit event for the same player finds
        // no entry.
        for (final Player player : Bukkit.getServer().getOnlinePlayers()) {
            CheckManager check = this.removeCheck(player.getUniqueId());
            if (check != null) {
                check.stop();
            }
        }

    }

    private void createCheck(Player player) {
        CheckManager check = new CheckManager(this.aac, player, this);

        // The check is stored before start, so removeCheck can reach it once it runs. An existing
        // entry for the same UUID is replaced.
        this.checks.put(player.getUniqueId(), check);

        check.start();
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        super.onQuit(event);
        CheckManager check = this.removeCheck(event.getPlayer().getUniqueId());
        if (check != null) {
            check.stop();
        }

    }

    @EventHandler
    public void onPlayerKick(PlayerKickEvent event) {
        super.onKick(event);
        // Because the check is removed before it is stopped, a quit that follows a kick for the
        // same player finds nothing, and stop runs only once.
        CheckManager check = this.removeCheck(event.getPlayer().getUniqueId());
        if (check != null) {
            check.stop();
        }
    }
}
