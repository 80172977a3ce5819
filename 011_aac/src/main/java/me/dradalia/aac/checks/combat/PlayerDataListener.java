package me.dradalia.aac.checks.combat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check2.ViolationTracker;
import me.dradalia.aac.packet.entity.UseEntityPacket;
import me.dradalia.aac.linkage.CheckHandler;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class PlayerDataListener extends ViolationTracker {
    private static boolean enabled = true;
    private Map<UUID, CheckHandler> playerData = new HashMap<>();
    private ConcurrentMap<UUID, Integer> armSwingCounts = new ConcurrentHashMap<>();
    private ConcurrentMap<UUID, Integer> lastCounts = new ConcurrentHashMap<>();
    private ConcurrentMap<UUID, Long> lastTimes = new ConcurrentHashMap<>();

    public PlayerDataListener(AAC plugin) {
        super(plugin);

        AttackCooldownListener attackCooldownListener = new AttackCooldownListener(this, plugin, ListenerPriority.LOWEST, UseEntityPacket.TYPE, PacketType.Play.Client.ARM_ANIMATION);
        try {
            packetListeners.add(attackCooldownListener);
            ProtocolLibrary.getProtocolManager().addPacketListener(attackCooldownListener);
        } catch (RuntimeException e) {
            throw e;
        }

        // ForceField tasks
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new ForceFieldTask(this), 35, 36));
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new ForceFieldResetTask(this), 30, 602));

        CheckHandler.init(plugin);

        enabled = plugin.getConfig().getBoolean(StringDecoder.decode(""));

        if (ViolationTracker.state != 0) {
            EntityHitCheck.counter++;
        }
    }

    public CheckHandler removePlayerData(UUID uuid) {
        try {
            if (EntityHitCheck.counter == 0) {
                if (!playerData.containsKey(uuid)) {
                    return null;
                }
            }
            return playerData.remove(uuid);
        } catch (RuntimeException e) {
            throw e;
        }
    }

    @Override
    public void update() {
        super.update();

        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            CheckHandler handler = removePlayerData(player.getUniqueId());
            try {
                if (EntityHitCheck.counter != 0) {
                    handler.stop();
                } else {
                    if (handler != null) {
                        handler.stop();
                    }
                }
            } catch (RuntimeException e) {
                throw e;
            }
            if (EntityHitCheck.counter != 0) {
                break;
            }
        }
    }

    private void addPlayerData(Player player) {
        CheckHandler checkHandler = new CheckHandler(plugin, player, this);
        playerData.put(player.getUniqueId(), checkHandler);

        checkHandler.start();
    }

    @EventHandler
    public void onPlayerQuit3(PlayerQuitEvent event) {
        super.onPlayerQuit(event);
        CheckHandler handler = this.removePlayerData(event.getPlayer().getUniqueId());
        try {
            if (EntityHitCheck.counter != 0) {
                handler.stop();
            } else {
                if (handler != null) {
                    handler.stop();
                }
            }
        } catch (RuntimeException e) {
            throw e;
        }
    }

    @EventHandler
    public void onPlayerKick2(PlayerKickEvent event) {
        super.onPlayerKick(event);
        CheckHandler handler = this.removePlayerData(event.getPlayer().getUniqueId());
        try {
            if (EntityHitCheck.counter != 0) {
                handler.stop();
            } else {
                if (handler != null) {
                    handler.stop();
                }
            }
        } catch (RuntimeException e) {
            throw e;
        }
    }
}
