/*
 * Keeps one FakePlayer per player UUID: createData builds and spawns it, and removeData takes it
 * out so callers can despawn it on quit, kick or shutdown. The constructor registers an
 * AttackCancelListener for UseEntityPacket with ProtocolLib and schedules ForceFieldDecayTask and
 * ForceFieldCheckTask. Static accessors hand the two maps to other classes in this package.
 */
package me.dradalia.aac.check.combat;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.UseEntityPacket;
import me.dradalia.aac.data.FakePlayer;
import me.dradalia.aac.data.PlayerPool;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerCheckManager extends Check {
    private Map<UUID, FakePlayer> dataByPlayer = new HashMap<UUID, FakePlayer>();
    /**
     * Package-private and also exposed through getCounts; nothing in this class writes it.
     */
    Map<UUID, Integer> counts = new HashMap<UUID, Integer>();

    public PlayerCheckManager(final AAC aac) {
        super(aac);

        // Packet listener
        {
            // ProtocolLib calls LOWEST-priority listeners first, so this one sees attack packets
            // before other listeners.
            AttackCancelListener listener = new AttackCancelListener(this, plugin, ListenerPriority.LOWEST, UseEntityPacket.TYPE);

            listeners.add(listener);
            ProtocolLibrary.getProtocolManager().addPacketListener(listener);
        }

        // Repeat task
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new ForceFieldDecayTask(this), 35L, 36L));

        // The decay task runs every 36 ticks after 35; the check task runs every 602 ticks (about
        // 30 s) after 30.
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new ForceFieldCheckTask(this), 30L, 602L));

        // Init player check data
        PlayerPool.getInstance();
    }

    /**
     * Returns null when the player has no entry, so callers must null-check before despawning.
     */
    public FakePlayer removeData(final UUID uuid) {
        if (dataByPlayer.containsKey(uuid)) {
            return dataByPlayer.remove(uuid);
        } else {
            return null;
        }
    }

    @Override
    public void shutdown() {
        // Check's shutdown runs first, then each online player's NPC is removed and despawned.
        super.shutdown();

        // Update check data
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            
            FakePlayer data = removeData(player.getUniqueId());
            
            if (data != null) {
                data.despawnNpc();
            }
        }
    }
    
    /**
     * Package-private; the new entry replaces any existing one under the same UUID.
     */
    void createData(Player player) {
        FakePlayer data = new FakePlayer(plugin, player, this);
        dataByPlayer.put(player.getUniqueId(), data);
        data.spawnNpc();
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        super.onQuit(e);
        // Bukkit fires a quit after a kick; the second removeData finds nothing and returns null,
        // so the NPC is despawned once.
        FakePlayer data = removeData(e.getPlayer().getUniqueId());

        if (data != null) {
            data.despawnNpc();
        }
        
    }
    
    @EventHandler
    public void onKick(PlayerKickEvent e) {
        super.onKick(e);
        FakePlayer data = removeData(e.getPlayer().getUniqueId());
        
        if (data != null) {
            data.despawnNpc();
        }
    }

    /**
     * Returns the live private map, so changes made by package classes affect this check directly.
     */
    static Map<UUID, FakePlayer> getDataByPlayer(PlayerCheckManager check) {
        return check.dataByPlayer;
    }

    static Map<UUID, Integer> getCounts(PlayerCheckManager check) {
        return check.counts;
    }
}
