/*
 * Listens for block breaks by players not in creative mode and not exempt, and five ticks later
 * runs a NoSwingOffsetTask that carries the player and the time of the break. The constructor also
 * builds a ProtocolLib listener for UseEntityPacket.TYPE, registers it and keeps it in
 * packetListeners. The static helpers pass through to the inherited flagViolation and
 * reduceViolationLevel.
 */
package me.dradalia.aac.check;

import com.comphenix.protocol.ProtocolLibrary;

import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.ViolationTracker;
import me.dradalia.aac.UseEntityPacket;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockBreakEvent;

/**
 * Schedules a follow-up task for every block broken outside creative mode.
 */
public final class FastBreakCheck extends ViolationTracker {
    public FastBreakCheck(AAC plugin) {
        super(plugin);

        UseEntityListener useEntityListener = new UseEntityListener(this, this.plugin, UseEntityPacket.TYPE);
        // Stored in the inherited packetListeners list as well as registered with the protocol
        // manager.
        this.packetListeners.add(useEntityListener);
        ProtocolLibrary.getProtocolManager().addPacketListener(useEntityListener);
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        if (event.getPlayer().getGameMode() == GameMode.CREATIVE)
            return;

        if (plugin.exemptions.isExempt(event.getPlayer()))
            return;

        // Captured before scheduling, so the task gets the moment of the break rather than the
        // moment it runs.
        long timestamp = System.currentTimeMillis();
        Player player = event.getPlayer();

        AAC plugin = this.plugin;
        // The 5L delay is in server ticks, and scheduleSyncDelayedTask runs the task on the main
        // server thread.
        plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new NoSwingOffsetTask(this, plugin, player,
                timestamp), 5L);
    }

    // Static accessors its tasks call (NoSwingOffsetTask, NoSwingLatencyTask).
    static boolean flagPlayer(FastBreakCheck check, UUID uuid, int amount, HackType type, String message) {
        return check.flagViolation(uuid, amount, type, message);
    }

    /**
     * Identical to flagPlayer; both return whatever flagViolation returns.
     */
    static boolean flagPlayerAlt(FastBreakCheck check, UUID uuid, int amount, HackType type, String message) {
        return check.flagViolation(uuid, amount, type, message);
    }

    /**
     * Calls reduceViolationLevel, so it lowers the stored level by amount; punishPlayerAlt does
     * the same.
     */
    static void punishPlayer(FastBreakCheck check, UUID uuid, int amount) {
        check.reduceViolationLevel(uuid, amount);
    }

    static void punishPlayerAlt(FastBreakCheck check, UUID uuid, int amount) {
        check.reduceViolationLevel(uuid, amount);
    }
}
