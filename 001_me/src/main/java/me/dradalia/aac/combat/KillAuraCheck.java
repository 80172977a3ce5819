package me.dradalia.aac.combat;

import com.comphenix.protocol.ProtocolLibrary;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.core.Check;
import me.dradalia.aac.core.Check2;
import me.dradalia.aac.combat2.CombatCheck;
import me.dradalia.aac.features.combat.MovementCheck;
import me.dradalia.aac.linkage.EntityUtils;
import me.dradalia.aac.linkage.PlayerData;
import me.dradalia.aac.protocol.wrapper.play.client.UseEntityPacket;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class KillAuraCheck extends Check2 implements Check {
    private int cancelChance = 100;
    private int delayTicks = 8;
    private double reachDistance = 2.7;
    private int minViolations = 6;
    private int maxViolations = 12;
    private Map<UUID, PlayerData> playerData = new HashMap<>();
    private Set<UUID> trackedPlayers = new HashSet<>();
    CombatCheck timeoutCheck;
    MovementCheck movementCheck;
    private int flagThreshold = 80;
    private int cooldownTicks = 80;
    public static boolean debugMode;

    public KillAuraCheck(AAC instance) {
        super(instance);

        this.cancelChance = plugin.getConfig().getInt(Messages.get(""), cancelChance);
        this.delayTicks = plugin.getConfig().getInt(Messages.get(""), delayTicks);
        this.reachDistance = plugin.getConfig().getDouble(Messages.get(""), reachDistance);
        this.minViolations = plugin.getConfig().getInt(Messages.get(""), minViolations);
        this.maxViolations = plugin.getConfig().getInt(Messages.get(""), maxViolations);
        this.flagThreshold = plugin.getConfig().getInt(Messages.get(""), flagThreshold);
        this.cooldownTicks = plugin.getConfig().getInt(Messages.get(""), cooldownTicks);

        this.taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new ViolationDecayTask(this), 100L, 100L));

        PlayerData.init(plugin);
        KillAuraPacketListener pl = new KillAuraPacketListener(this, plugin, UseEntityPacket.TYPE);
        this.listeners.add(pl);
        ProtocolLibrary.getProtocolManager().addPacketListener(pl);

        this.timeoutCheck = new CombatCheck(plugin);
        this.movementCheck = new MovementCheck(plugin);

        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new KillAuraTask(this), 31L, 29L);

        if (debugMode) instanceCount++;
    }

    @Override
    public boolean isEligibleHit(EntityDamageByEntityEvent event) {
        if (debugMode) {
            return EntityUtils.isAuraTarget(event.getDamager().getType());
        }
        if (event.getDamager().getType() == EntityType.PLAYER && EntityUtils.isAuraTarget(event.getEntity().getType()) && !this.playerData.containsKey(event.getDamager().getUniqueId())) {
            return !(event.getDamager().getLocation().distance(event.getEntity().getLocation()) < this.reachDistance);
        }
        return false;
    }

    // Runs the delayed check on a random share of the hits
    @Override
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (AAC.random.nextInt(100) < this.cancelChance && !debugMode) {
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new DelayedDamageTask(this, event), this.delayTicks);
        }
    }

    // Remove from the check
    @Override
    public void onPlayerQuit(PlayerQuitEvent event) {
        super.onPlayerQuit(event);
        if (debugMode || this.playerData.containsKey(event.getPlayer().getUniqueId())) {
            if (!debugMode) {
                this.playerData.get(event.getPlayer().getUniqueId()).dispose();
            }
            this.playerData.remove(event.getPlayer().getUniqueId());
        }
    }

    // Remove from the check
    @Override
    public void onPlayerKick(PlayerKickEvent event) {
        super.onPlayerKick(event);
        if (debugMode || this.playerData.containsKey(event.getPlayer().getUniqueId())) {
            if (!debugMode) {
                this.playerData.get(event.getPlayer().getUniqueId()).dispose();
            }
            this.playerData.remove(event.getPlayer().getUniqueId());
        }
    }

    @Override
    public void disable() {
        super.disable();

        this.timeoutCheck.disable();
    }

}
