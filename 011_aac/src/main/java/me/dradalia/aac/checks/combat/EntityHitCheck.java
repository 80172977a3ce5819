/*
 * Decides which entity-damage events go on to a delayed kill-aura step, and cleans up per-player
 * CheckData when players leave. The constructor reads its options from the plugin config and
 * schedules KillAuraDecayTask and KillAuraTask. It also registers a BlockedPlayerListener for
 * use-entity packets and builds the three trackers. For each damage event the caller is expected
 * to ask isValidHit first; handleHit then rolls against chance and hands the event to a
 * KillAuraDamageTask after delay ticks. The fakePlayers map, keyed by player UUID, is read by
 * isValidHit and emptied per player on quit or kick.
 */
package me.dradalia.aac.checks.combat;

import com.comphenix.protocol.ProtocolLibrary;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check2.DamageFilter;
import me.dradalia.aac.check2.ViolationTracker;
import me.dradalia.aac.packet.listener.AttackCheck;
import me.dradalia.aac.packet.listener.KillAuraCheck;
import me.dradalia.aac.detection.combat.ReachCheck;
import me.dradalia.aac.packet.entity.UseEntityPacket;
import me.dradalia.aac.linkage.CheckData;
import me.dradalia.aac.linkage.EntityChecks;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class EntityHitCheck extends ViolationTracker implements DamageFilter {
    // Options
    private int chance = 100;
    /**
     * Server ticks between a hit passing handleHit and its KillAuraDamageTask running.
     */
    private int delay = 8;
    /**
     * Distance in blocks at or beyond which isValidHit accepts a hit.
     */
    private double maxDistance = 2.7;
    private int mobCount = 6;
    private int maxMobCount = 12;
    private boolean enabled = true;

    // Internal
    private Map<UUID, CheckData> fakePlayers = new HashMap<>();
    private Set<UUID> fakeUuids = new HashSet<>();
    KillAuraCheck entityTracker;
    ReachCheck movementTracker;
    AttackCheck positionTracker;

    // Options
    private int firstThreshold = 80;
    private int secondThreshold = 80;
    private int thirdThreshold = 80;

    public static int counter;

    public EntityHitCheck(AAC plugin) {
        super(plugin);

        // Options
        chance = plugin.getConfig().getInt(NameSuffixes.decode(""), chance);
        delay = plugin.getConfig().getInt(NameSuffixes.decode(""), delay);
        maxDistance = plugin.getConfig().getDouble(NameSuffixes.decode(""), maxDistance);
        mobCount = plugin.getConfig().getInt(NameSuffixes.decode(""), mobCount);
        maxMobCount = plugin.getConfig().getInt(NameSuffixes.decode(""), maxMobCount);
        enabled = plugin.getConfig().getBoolean(NameSuffixes.decode(""), enabled);

        firstThreshold = plugin.getConfig().getInt(NameSuffixes.decode(""), firstThreshold);
        secondThreshold = plugin.getConfig().getInt(NameSuffixes.decode(""), secondThreshold);
        thirdThreshold = plugin.getConfig().getInt(NameSuffixes.decode(""), thirdThreshold);

        // Tasks
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new KillAuraDecayTask(this), 100, 60));

        CheckData.init(plugin);

        // The same listener object goes into packetListeners and into the ProtocolLib manager, so
        // both hold the registered instance.
        BlockedPlayerListener packetListener = new BlockedPlayerListener(this, plugin, UseEntityPacket.TYPE);
        try {
            packetListeners.add(packetListener);
            ProtocolLibrary.getProtocolManager().addPacketListener(packetListener);
        } catch (RuntimeException e) {
            throw e;
        }

        entityTracker = new KillAuraCheck(plugin);
        movementTracker = new ReachCheck(plugin);
        positionTracker = new AttackCheck(plugin);

        // Runs first after 31 ticks and then every 29 ticks, with this check passed to the task.
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new KillAuraTask(this), 31, 29);

        if (counter != 0) {
            ViolationTracker.state++;
        }
    }

    @Override
    public boolean isValidHit(EntityDamageByEntityEvent event) {
        EntityType entityType = event.getDamager().getType();
        try {
            if (EntityHitCheck.counter != 0) {
                return EntityChecks.isSpecialMob(entityType);
            } else {
                if (entityType != EntityType.PLAYER) {
                    return false;
                }
                entityType = event.getEntity().getType();
            }
        } catch (RuntimeException e) {
            throw e;
        }

        try {
            if (!EntityChecks.isSpecialMob(entityType)) {
                return false;
            }
            if (fakePlayers.containsKey(event.getDamager().getUniqueId())) {
                return false;
            }
        } catch (RuntimeException e) {
            throw e;
        }

        // Check for basic reach
        try {
            // With maxDistance 2.7, a gap of 3.0 blocks gives 3.0 < 2.7 false, so the hit is
            // accepted; a gap of 2.0 gives true, so it is rejected.
            return !(event.getDamager().getLocation().distance(event.getEntity().getLocation()) < maxDistance);
        } catch (RuntimeException e) {
            throw e;
        }
    }

    @Override
    public void handleHit(EntityDamageByEntityEvent event) {
        // Chance
        try {
            // nextInt(100) yields 0 to 99; with chance 30, rolls 0 to 29 go on and 30 to 99
            // return, about 30 percent of hits.
            int roll = AAC.random.nextInt(100);
            if (EntityHitCheck.counter != 0) {
                return;
            } else {
                if (roll >= chance) {
                    return;
                }
            }
        } catch (RuntimeException e) {
            throw e;
        }

        // The event object itself is handed to the task, which runs delay ticks later on the main
        // thread.
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new KillAuraDamageTask(this, event), delay);
    }

    /**
     * Each of the six types is equally likely, since nextInt(6) yields exactly the values 0 to 5
     * handled by the cases.
     */
    private EntityType randomEntityType() {
        switch (AAC.random.nextInt(6)) {
            case 0:
                return EntityType.PLAYER;
            case 1:
                return EntityType.VILLAGER;
            case 2:
                return EntityType.ZOMBIE;
            case 3:
                return EntityType.SKELETON;
            case 4:
                return EntityType.PIG_ZOMBIE;
            case 5:
                return EntityType.WITCH;
        }

        // Unreachable while the switch covers every value nextInt(6) can return.
        throw new AssertionError();
    }

    @Override
    public void onPlayerQuit(PlayerQuitEvent event) {
        // The parent's quit handling runs before this check's own cleanup.
        super.onPlayerQuit(event);
        try {
            if (EntityHitCheck.counter != 0) {
                fakePlayers.remove(event.getPlayer().getUniqueId());
            } else {
                if (fakePlayers.containsKey(event.getPlayer().getUniqueId())) {
                    // The CheckData is destroyed before its map entry is removed, so it is still
                    // reachable when destroy runs; a player without an entry is left untouched.
                    fakePlayers.get(event.getPlayer().getUniqueId()).destroy();
                    fakePlayers.remove(event.getPlayer().getUniqueId());
                }
            }
        } catch (RuntimeException e) {
            throw e;
        }
    }

    @Override
    public void onPlayerKick(PlayerKickEvent event) {
        super.onPlayerKick(event);
        try {
            if (EntityHitCheck.counter != 0) {
                fakePlayers.remove(event.getPlayer().getUniqueId());
            } else {
                if (fakePlayers.containsKey(event.getPlayer().getUniqueId())) {
                    fakePlayers.get(event.getPlayer().getUniqueId()).destroy();
                    fakePlayers.remove(event.getPlayer().getUniqueId());
                }
            }
        } catch (RuntimeException e) {
            throw e;
        }
    }

    @Override
    public void update() {
        // After the parent's update, the KillAuraCheck tracker's onDisable is called on every
        // update.
        super.update();
        entityTracker.onDisable();
    }
}
