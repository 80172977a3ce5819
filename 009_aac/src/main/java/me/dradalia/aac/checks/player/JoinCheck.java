/*
 * Keeps a per-player count in joinCounts beside the inherited violation levels, with joinLimit
 * read from config. An AttackCountListener on the UseEntityPacket type and a FightSpeedResetTask
 * that runs every 5 ticks share this state through the static accessors. Those accessors can also
 * raise or lower a player's violation level. Both the level and the count are set to 0 when a
 * player joins.
 */
package me.dradalia.aac.checks.player;

import com.comphenix.protocol.ProtocolLibrary;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.ViolationManager;
import me.dradalia.aac.UseEntityPacket;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;

public final class JoinCheck extends ViolationManager {

    private int joinLimit = 12;
    private Map<UUID, Integer> joinCounts = new HashMap<>();

    public JoinCheck(AAC plugin) {
        super(plugin);

        // Falls back to 12 when the config holds no value.
        this.joinLimit = this.plugin.getConfig().getInt(StringCipher.decrypt(""), this.joinLimit);

        // First run after 5 ticks, then every 5; the id is kept in taskIds.
        this.taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(
                this.plugin, new FightSpeedResetTask(this), 5L, 5L
        ));

        // Packet listener
        AttackCountListener listener = new AttackCountListener(this, this.plugin, UseEntityPacket.TYPE);
        this.packetListeners.add(listener);
        ProtocolLibrary.getProtocolManager().addPacketListener(listener);
    }

    /**
     * MONITOR priority runs this after other handlers of the join event, and any earlier count or
     * level for the same UUID is overwritten with 0.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin2(PlayerJoinEvent event) {
        this.violationLevels.put(event.getPlayer().getUniqueId(), 0);
        this.joinCounts.put(event.getPlayer().getUniqueId(), 0);
    }

    // The accessors its task (FightSpeedResetTask) and packet listener (AttackCountListener) call.
    static Map<UUID, Integer> getJoinCounts(JoinCheck check) {
        return check.joinCounts;
    }

    static int getJoinLimit(JoinCheck check) {
        return check.joinLimit;
    }

    static AAC getPlugin(JoinCheck check) {
        return check.plugin;
    }

    static boolean flag(JoinCheck check, UUID uuid, int amount, HackType type, String details) {
        return check.addViolation(uuid, amount, type, details);
    }

    /**
     * Lowers only the violation level through decreaseViolation; joinCounts is left as it is.
     */
    static void resetCounts(JoinCheck check, UUID uuid, int amount) {
        check.decreaseViolation(uuid, amount);
    }
}
