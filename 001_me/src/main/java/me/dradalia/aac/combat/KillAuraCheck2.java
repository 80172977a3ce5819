package me.dradalia.aac.combat;

import com.comphenix.protocol.ProtocolLibrary;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.UseEntityPacket;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.ViolationTracker;
import me.dradalia.aac.checks.DamageHandler;
import me.dradalia.aac.checks.player.BlockedAttackListener;
import me.dradalia.aac.checks.player.DamageCheckTask;
import me.dradalia.aac.OnlinePlayerTask2;
import me.dradalia.aac.checks.player.ProbeOwner;
import me.dradalia.aac.combat2.ReachCheck;
import me.dradalia.aac.linkage.EntityChecks;
import me.dradalia.aac.movement.AttackSession;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class KillAuraCheck2 extends ViolationTracker implements DamageHandler, ProbeOwner {
    private int cancelChance = 100;
    private int delayTicks = 8;
    private double reachDistance = 2.7;
    private int minViolations = 6;
    private int maxViolations = 12;
    private Map<UUID, AttackSession> playerData = new HashMap<>();
    private Set<UUID> trackedPlayers = new HashSet<>();
    KillAuraCheck timeoutCheck;
    ReachCheck movementCheck;
    private int flagThreshold = 80;
    private int cooldownTicks = 80;
    public static boolean debugMode;

    public KillAuraCheck2(AAC instance) {
        super(instance);

        this.cancelChance = plugin.getConfig().getInt(TextDecoder.decode(""), cancelChance);
        this.delayTicks = plugin.getConfig().getInt(TextDecoder.decode(""), delayTicks);
        this.reachDistance = plugin.getConfig().getDouble(TextDecoder.decode(""), reachDistance);
        this.minViolations = plugin.getConfig().getInt(TextDecoder.decode(""), minViolations);
        this.maxViolations = plugin.getConfig().getInt(TextDecoder.decode(""), maxViolations);
        this.flagThreshold = plugin.getConfig().getInt(TextDecoder.decode(""), flagThreshold);
        this.cooldownTicks = plugin.getConfig().getInt(TextDecoder.decode(""), cooldownTicks);

        this.taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new OnlinePlayerTask2(this), 100L, 100L));

        AttackSession.initialize(plugin);
        BlockedAttackListener pl = new BlockedAttackListener(this, plugin, UseEntityPacket.TYPE);
        this.packetListeners.add(pl);
        ProtocolLibrary.getProtocolManager().addPacketListener(pl);

        this.timeoutCheck = new KillAuraCheck(plugin);
        this.movementCheck = new ReachCheck(plugin);

        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new KillAuraTask(this), 31L, 29L);

        if (debugMode) ViolationTracker.state++;
    }

    @Override
    public boolean isIgnored(EntityDamageByEntityEvent event) {
        if (debugMode) {
            return EntityChecks.isSpecialMob(event.getDamager().getType());
        }
        if (event.getDamager().getType() == EntityType.PLAYER && EntityChecks.isSpecialMob(event.getEntity().getType()) && !this.playerData.containsKey(event.getDamager().getUniqueId())) {
            return !(event.getDamager().getLocation().distance(event.getEntity().getLocation()) < this.reachDistance);
        }
        return false;
    }

    // Runs the delayed check on a random share of the hits
    @Override
    public void handle(EntityDamageByEntityEvent event) {
        if (AAC.random.nextInt(100) < this.cancelChance && !debugMode) {
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new DamageCheckTask(this, event), this.delayTicks);
        }
    }

    // Remove from the check
    @Override
    public void onPlayerQuit(PlayerQuitEvent event) {
        super.onPlayerQuit(event);
        if (debugMode || this.playerData.containsKey(event.getPlayer().getUniqueId())) {
            if (!debugMode) {
                this.playerData.get(event.getPlayer().getUniqueId()).stop();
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
                this.playerData.get(event.getPlayer().getUniqueId()).stop();
            }
            this.playerData.remove(event.getPlayer().getUniqueId());
        }
    }

    @Override
    public void shutdown() {
        super.shutdown();

        this.timeoutCheck.shutdown();
    }

    // What its tasks call (no file declared these accessors).
    static AAC getPlugin(KillAuraCheck2 check) {
        return check.plugin;
    }

    static int getFlagThreshold(KillAuraCheck2 check) {
        return check.flagThreshold;
    }

    static int getCooldownTicks(KillAuraCheck2 check) {
        return check.cooldownTicks;
    }

    static boolean flagHack(KillAuraCheck2 check, UUID uuid, int amount, HackType type, String details) {
        return check.flagViolation(uuid, amount, type, details);
    }

    public AAC getAAC() {
        return this.plugin;
    }

    public Map<UUID, AttackSession> getProbes() {
        return this.playerData;
    }

    public Set<UUID> getBlockedPlayers() {
        return this.trackedPlayers;
    }

    public int getProbeFlag() {
        return this.minViolations;
    }

    public int getBlockTicks() {
        return this.maxViolations;
    }

    public boolean flagProbe(UUID uuid, int amount, HackType type, String details) {
        return this.flagViolation(uuid, amount, type, details);
    }

}
