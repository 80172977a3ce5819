package me.dradalia.aac.check.combat;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.data.PlayerCheckData;
import me.dradalia.aac.protocol.wrapper.packet.type.PacketTypes;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerCheckManager extends Check {
    private Map<UUID, PlayerCheckData> dataByPlayer = new HashMap<UUID, PlayerCheckData>();
    private Map<UUID, Integer> counts = new HashMap<UUID, Integer>();

    public PlayerCheckManager(final AAC aac) {
        super(aac);

        // Packet listener
        {
            PlayerCheckPacketListener listener = new PlayerCheckPacketListener(this, plugin, ListenerPriority.LOWEST, PacketTypes.CHECKED_PACKET);

            listeners.add(listener);
            ProtocolLibrary.getProtocolManager().addPacketListener(listener);
        }

        // Repeat task
        tasks.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new PlayerCheckTickTask(this), 35L, 36L));

        tasks.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new PlayerCheckCleanupTask(this), 30L, 602L));

        // Init player check data
        PlayerCheckData.initialize(plugin);
    }

    public PlayerCheckData removeData(final UUID uuid) {
        if (dataByPlayer.containsKey(uuid)) {
            return dataByPlayer.remove(uuid);
        } else {
            return null;
        }
    }

    @Override
    public void tick() {
        super.tick();

        // Update check data
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            
            PlayerCheckData data = removeData(player.getUniqueId());
            
            if (data != null) {
                data.update();
            }
        }
    }
    
    private void createData(Player player) {
        PlayerCheckData data = new PlayerCheckData(plugin, player, this);
        dataByPlayer.put(player.getUniqueId(), data);
        data.start();
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        super.handleEvent(e);
        PlayerCheckData data = removeData(e.getPlayer().getUniqueId());

        if (data != null) {
            data.update();
        }
        
    }
    
    @EventHandler
    public void onKick(PlayerKickEvent e) {
        super.handleEvent(e);
        PlayerCheckData data = removeData(e.getPlayer().getUniqueId());
        
        if (data != null) {
            data.update();
        }
    }
}
