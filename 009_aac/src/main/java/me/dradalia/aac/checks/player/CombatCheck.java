/*
 * Handles hits by players on a fixed set of entity types. isIgnored skips hits from a player who
 * has no combatData session when the hit comes from at or beyond the configured distance. handle
 * samples the remaining hits by a percent chance and runs a DamageCheckTask after a tick delay.
 * The constructor reads every setting from config, using the field values as defaults, registers a
 * packet listener and two repeating tasks, and creates the KillAuraCheck and ReachCheck. Helper
 * tasks reach this state through the static accessors, which take a ProbeOwner, while combatData
 * sessions are stopped and dropped when a player quits or is kicked.
 */
package me.dradalia.aac.checks.player;

import com.comphenix.protocol.ProtocolLibrary;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.OnlinePlayerTask2;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.DamageHandler;
import me.dradalia.aac.checks.ViolationManager;
import me.dradalia.aac.combat.KillAuraCheck;
import me.dradalia.aac.combat.ReachCheck;
import me.dradalia.aac.UseEntityPacket;
import me.dradalia.aac.movement.AttackSession;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class CombatCheck extends ViolationManager implements DamageHandler, ProbeOwner {

    /**
     * Percent of hits passed on to the delayed check: 100 samples every hit, and 0 or less samples
     * none, because nextInt(100) yields 0 to 99.
     */
    private int hitChance = 100;
    /**
     * Delay in server ticks before DamageCheckTask runs; the default of 8 ticks is 0.4 seconds at
     * 20 ticks per second.
     */
    private int hitDelay = 8;
    /**
     * Distance in blocks from which isIgnored drops a hit; a hit at exactly this distance is
     * dropped too.
     */
    private double reachDistance = 2.7;
    private int minHits = 6;
    private int maxHits = 12;
    /**
     * Per-player AttackSession keyed by UUID; a player with an entry here is never skipped by
     * isIgnored, and the entry is stopped before it is removed on quit or kick.
     */
    private Map<UUID, AttackSession> combatData = new HashMap<>();
    private Set<UUID> damagedPlayers = new HashSet<>();

    /**
     * Both default to 80 and reach other code only through getTickThreshold and getMoveThreshold.
     */
    private int warnLevel = 80;
    private int banLevel = 80;

    public KillAuraCheck tickCheck;
    public ReachCheck movementCheck;


    public CombatCheck(AAC plugin) {
        super(plugin);

        // Each setting keeps its field default when the config holds no value for it.
        this.hitChance = this.plugin.getConfig().getInt(ConfigPaths.decrypt(""), this.hitChance);
        this.hitDelay = this.plugin.getConfig().getInt(ConfigPaths.decrypt(""), this.hitDelay);
        this.reachDistance = this.plugin.getConfig().getDouble(ConfigPaths.decrypt(""), this.reachDistance);
        this.minHits = this.plugin.getConfig().getInt(ConfigPaths.decrypt(""), this.minHits);
        this.maxHits = this.plugin.getConfig().getInt(ConfigPaths.decrypt(""), this.maxHits);

        this.warnLevel = this.plugin.getConfig().getInt(ConfigPaths.decrypt(""), this.warnLevel);
        this.banLevel = this.plugin.getConfig().getInt(ConfigPaths.decrypt(""), this.banLevel);

        // The task id is kept in taskIds; the first run and the repeat are both 100 ticks, five
        // seconds.
        this.taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(
                this.plugin, new OnlinePlayerTask2(this), 100L, 100L
        ));

        AttackSession.initialize(plugin);

        // Packet listener
        BlockedAttackListener listener = new BlockedAttackListener(this, this.plugin, UseEntityPacket.TYPE);
        this.packetListeners.add(listener);
        ProtocolLibrary.getProtocolManager().addPacketListener(listener);

        this.tickCheck = new KillAuraCheck(this.plugin);
        this.movementCheck = new ReachCheck(this.plugin);

        // First run after 31 ticks, then every 30 ticks.
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new KillAuraCheckTask(this), 31L, 30L);
    }

    /**
     * True only for the ten entity types listed; every other type falls through to false.
     */
    private static boolean isCombatEntity(final EntityType type) {
        switch (type){
            case BAT: case BLAZE: case CAVE_SPIDER:
            case CREEPER: case ENDERMAN: case ENDERMITE:
            case ENDER_DRAGON: case ENDER_CRYSTAL: case GHAST:
            case GIANT:
                return true;
            default:
                break;
        }

        return false;
    }

    /**
     * Skips a hit only when all four hold: the damager is a player, the target type passes
     * isCombatEntity, the damager has no combatData session, and the distance compares at or above
     * reachDistance. With the default 2.7, a hit from 3.0 blocks gives compare 1 and is skipped,
     * while one from 2.0 gives -1 and is kept.
     */
    @Override
    public boolean isIgnored(EntityDamageByEntityEvent event) {
        int reach = 0;
        if(event.getDamager().getType() == EntityType.PLAYER && CombatCheck.isCombatEntity(event.getEntity().getType()) && !this.combatData.containsKey(event.getDamager().getUniqueId()) && (reach = Double.compare(event.getDamager().getLocation().distance(event.getEntity().getLocation()), this.reachDistance)) >= 0){
            return true;
        }

        return false;
    }

    /**
     * The event object itself goes to the task, so the task reads it hitDelay ticks after the hit
     * rather than at the moment of the hit.
     */
    @Override
    public void handle(EntityDamageByEntityEvent event) {
        // Only sample hits at the configured chance
        if (AAC.random.nextInt(100) >= this.hitChance) {
            return;
        }

        // Run the check after the configured delay
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new DamageCheckTask(this, event), this.hitDelay);
    }

    @Override
    public void onQuit(PlayerQuitEvent event) {
        super.onQuit(event);
        // Base bookkeeping runs first; then the session is stopped before its entry is removed,
        // and a player without a session is left alone.
        if(this.combatData.containsKey(event.getPlayer().getUniqueId())){
            this.combatData.get(event.getPlayer().getUniqueId()).stop();
            this.combatData.remove(event.getPlayer().getUniqueId());
        }
    }

    @Override
    public void onKick(PlayerKickEvent event) {
        super.onKick(event);
        // Same cleanup as onQuit, for kicked players.
        if(this.combatData.containsKey(event.getPlayer().getUniqueId())){
            this.combatData.get(event.getPlayer().getUniqueId()).stop();
            this.combatData.remove(event.getPlayer().getUniqueId());
        }
    }

    @Override
    public void shutdown() {
        super.shutdown();
        // The KillAuraCheck is shut down after the base shutdown.
        this.tickCheck.shutdown();
    }

    public static boolean toggled;

    // What its tasks and listener call (no file declared these accessors); the probe's ones take either
    // KILLAURA check (see ProbeOwner).
    public static AAC getPlugin(ProbeOwner check) {
        return check.getAAC();
    }

    static Map<UUID, AttackSession> getCombatData(ProbeOwner check) {
        return check.getProbes();
    }

    static Set<UUID> getDamagedPlayers(ProbeOwner check) {
        return check.getBlockedPlayers();
    }

    /**
     * For CombatCheck these return minHits and maxHits, defaults 6 and 12.
     */
    static int getMinHits(ProbeOwner check) {
        return check.getProbeFlag();
    }

    static int getMaxHits(ProbeOwner check) {
        return check.getBlockTicks();
    }

    public static int getTickThreshold(CombatCheck check) {
        return check.warnLevel;
    }

    public static int getMoveThreshold(CombatCheck check) {
        return check.banLevel;
    }

    /**
     * flag ends in addViolation and decay in decreaseViolation, by way of the ProbeOwner methods
     * below.
     */
    static boolean flag(ProbeOwner check, UUID uuid, int amount, HackType type, String details) {
        return check.flagProbe(uuid, amount, type, details);
    }

    static void decay(ProbeOwner check, UUID uuid, int amount) {
        check.removeViolations(uuid, amount);
    }

    public AAC getAAC() {
        return this.plugin;
    }

    public Map<UUID, AttackSession> getProbes() {
        return this.combatData;
    }

    public Set<UUID> getBlockedPlayers() {
        return this.damagedPlayers;
    }

    public int getProbeFlag() {
        return this.minHits;
    }

    public int getBlockTicks() {
        return this.maxHits;
    }

    public boolean flagProbe(UUID uuid, int amount, HackType type, String details) {
        return this.addViolation(uuid, amount, type, details);
    }

    // The level step of its 100-tick task, 017's OnlinePlayerTask2 (its DecayTask, out), and the probe's decrease:
    // the base's own level (LevelStepOwner, through ProbeOwner)
    @Override
    public void removeViolations(UUID uuid, int amount) {
        this.decreaseViolation(uuid, amount);
    }
}
