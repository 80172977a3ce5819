/*
 * Watches player-versus-player combat for aim patterns. On each move it finds the nearest entity
 * in reach and flags a large yaw jump. For a living target, it also feeds how squarely the player
 * faces it into a per-player RollingWindow and flags when the window's average sits too close to
 * perfect. Player hits on players farther than distanceThreshold are sampled at random and handed
 * to a DamageCheckTask after delayTicks. The thresholds, hitTrackers sessions and activePlayers
 * set are shared with the packet listener and tasks through the accessors. Windows are made at
 * construction and on join, and dropped on quit or kick.
 */
package me.dradalia.aac.check.combat;

import com.comphenix.protocol.ProtocolLibrary;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.OnlinePlayerTask2;
import me.dradalia.aac.RollingWindow;
import me.dradalia.aac.UseEntityPacket;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.checks.player.BlockedAttackListener;
import me.dradalia.aac.checks.player.DamageCheckTask;
import me.dradalia.aac.checks.player.ProbeOwner;
import me.dradalia.aac.listener.DamageCheck;
import me.dradalia.aac.listener.MoveListener;
import me.dradalia.aac.movement.AttackSession;
import me.dradalia.aac.runtime.internal.flow.state.Flags;
import me.dradalia.anticheat.AngleUtil;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.util.Vector;

public class KillAuraCheck extends Check implements MoveListener, DamageCheck, ProbeOwner {
    /**
     * Largest yaw change, in degrees, allowed in a single move before a flag.
     */
    private double yawThreshold = 100;
    /**
     * Read when each RollingWindow is created, and also the number of samples a window must hold
     * before it is evaluated.
     */
    private int sampleSize = 48;
    private double minVariance = 0.001;
    private double deviationThreshold = 0.3;
    private int randomChance = 100;
    private int delayTicks = 8;
    private double distanceThreshold = 2.7d;
    private int flagThreshold = 6;
    private int hitsThreshold = 12;
    /**
     * Keyed by player UUID; checkAim reads the entry for the moving player, so every online player
     * needs one.
     */
    private Map<UUID, RollingWindow> angleWindows = new HashMap<>();

    /**
     * Any entry here makes onDamage skip that attacker; quit and kick stop the session before
     * removing it.
     */
    private Map<UUID, AttackSession> hitTrackers = new HashMap<>();

    /**
     * Only handed out through getActivePlayers and getBlockedPlayers; nothing in this class adds
     * to it.
     */
    private Set<UUID> activePlayers = new HashSet<>();

    // Config keys, permissions and message fragments
    private static final String[] configKeys = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public KillAuraCheck(AAC aac) {
        super(aac);
        // Load config and register listener
        this.yawThreshold = plugin.getConfig().getDouble(configKeys[8], yawThreshold);
        this.sampleSize = plugin.getConfig().getInt(configKeys[1], sampleSize);
        this.minVariance = plugin.getConfig().getDouble(configKeys[0], minVariance);
        this.deviationThreshold = plugin.getConfig().getDouble(configKeys[5], deviationThreshold);
        this.randomChance = plugin.getConfig().getInt(configKeys[2], randomChance);
        this.delayTicks = plugin.getConfig().getInt(configKeys[3], delayTicks);
        this.distanceThreshold = plugin.getConfig().getDouble(configKeys[4], distanceThreshold);
        this.flagThreshold = plugin.getConfig().getInt(configKeys[7], flagThreshold);
        this.hitsThreshold = plugin.getConfig().getInt(configKeys[6], hitsThreshold);
        // Players already online when the check is built get no join event, so their windows are
        // created here.
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            this.angleWindows.put(player.getUniqueId(), new RollingWindow(sampleSize));
            if (Flags.value != 0) {
                Check.instances++;
                break;
            }
        }
        // OnlinePlayerTask2 first runs after 100 ticks and then every 100 ticks; its id is kept in
        // taskIds.
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new OnlinePlayerTask2(this), 100, 100));

        // Initialize hit tracker plugin reference
        AttackSession.initialize(plugin);

        // Register packet listener
        BlockedAttackListener killAuraPacketListener = new BlockedAttackListener(this, plugin, UseEntityPacket.TYPE);
        // The listener handles UseEntityPacket.TYPE; it is kept in packetListeners as well as
        // registered with ProtocolLib.
        packetListeners.add(killAuraPacketListener);
        ProtocolLibrary.getProtocolManager().addPacketListener(killAuraPacketListener);
    }

    @Override
    public void onPlayerMove(PlayerMoveEvent event) {
        // Holders of this permission skip the aim checks entirely.
        if (event.getPlayer().hasPermission(configKeys[12]))
            return;
        checkAim(event);
    }

    @Override
    public void onDamage(EntityDamageByEntityEvent event) {
        if (event.getDamager().getType() != EntityType.PLAYER)
            return;
        if (event.getEntity().getType() != EntityType.PLAYER)
            return;
        if (event.getDamager().hasPermission(configKeys[13]))
            return;
        if (hitTrackers.containsKey(event.getDamager().getUniqueId()))
            return;
        // nextInt(100) yields 0 to 99, so randomChance 100 examines every hit, 30 about three in
        // ten, and 0 none.
        if (AAC.random.nextInt(100) >= randomChance) return;
        // Only hits farther than distanceThreshold between the two feet positions go on; at the
        // default 2.7, a hit from 2.0 blocks is dropped.
        if (!(event.getDamager().getLocation().distance(event.getEntity().getLocation()) > distanceThreshold))
            return;
        // The hit is examined delayTicks later (8 by default) by DamageCheckTask.
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new DamageCheckTask(this, event), delayTicks);
    }

    private void checkAim(PlayerMoveEvent event) {
        // With no entity nearby, the result is null and nothing below runs.
        Entity target = findNearestEntity(event.getPlayer());
        if (target != null) {
            if (!(target instanceof LivingEntity))
                return;
            // Calculate yaw change
            double prevYaw = event.getFrom().getYaw();
            double currentYaw = event.getTo().getYaw();
            // The delta is signed, so only turns with a positive result can pass the threshold;
            // from 10 to 130 gives (120 + 180) % 360 - 180 = 120, which is above the default 100.
            double yawDelta = (currentYaw - prevYaw + 180) % 360 - 180;

            if (yawDelta > yawThreshold) {
                // Exempt players are not flagged here but are still sampled below.
                if (!plugin.exemptions.isExempt(event.getPlayer())) {
                    flag(event.getPlayer().getUniqueId(), 2, HackType.KILLAURA,
                            event.getPlayer().getName() + configKeys[11] + yawDelta + configKeys[10]);
                }
            }


            // Calculate horizontal aiming
            Location playerLoc = event.getPlayer().getLocation();
            // Bukkit returns copies of locations, so changing their Y moves no one.
            Location targetLoc = target.getLocation();

            // Compare horizontal positions only
            playerLoc.setY(1.0);
            // Putting both points at the same height makes the distance and the aim vector
            // horizontal only.
            targetLoc.setY(1.0);

            // Check minimum distance
            if (playerLoc.distance(targetLoc) < 1.0) return;

            // Calculate direction vectors
            Vector shootVec = targetLoc.toVector().subtract(playerLoc.toVector());
            Location look = event.getPlayer().getLocation();
            // With pitch zero, getDirection gives a horizontal unit vector, matching the flattened
            // aim vector.
            look.setPitch(0); // Ignore vertical look angle
            Vector lookVec = look.getDirection();

            // Calculate alignment score
            double distMod = shootVec.normalize().dot(lookVec) - 1;
            // For unit vectors the dot product is at most 1, so this equals the dot itself: facing
            // the target dead on gives 1, and 90 degrees off gives 0.
            double alignment = Math.abs(distMod) * -1 + 1;

            // Track aiming alignment
            if (AngleUtil.withinRange(1.0, alignment, deviationThreshold)) {
                // Only samples that AngleUtil.withinRange accepts against 1.0 with
                // deviationThreshold enter the window.
                angleWindows.get(event.getPlayer().getUniqueId()).add(alignment);
            }

            // Check for statistical anomalies
            if (angleWindows.get(event.getPlayer().getUniqueId()).getSamples().size() < sampleSize) return;
            // This is the mean alignment over the window, not a statistical variance.
            double variance = angleWindows.get(event.getPlayer().getUniqueId()).average();

            // With the default minVariance of 0.001, the test is whether the mean alignment over
            // the window sits within that margin of a perfect 1.0.
            if (AngleUtil.withinRange(1.0, variance, minVariance)) {
                if (!plugin.exemptions.isExempt(event.getPlayer())) {
                    flag(event.getPlayer().getUniqueId(), 2, HackType.KILLAURA,
                            event.getPlayer().getName() + configKeys[9] + variance + "");
                }
            }

            // The window is emptied after every evaluation, flagged or not, so the next test waits
            // for sampleSize fresh samples.
            angleWindows.get(event.getPlayer().getUniqueId()).clear();
        }
    }

    /**
     * Scans a box of half-sizes 4.3, 5 and 4.3 around the player and keeps the entity with the
     * smallest squared distance; it returns null when the box is empty.
     */
    private static Entity findNearestEntity(Player player) {
        Entity closestEntity = null;

        // Check entities in combat range
        List<Entity> nearbyEntities = player.getNearbyEntities(4.3, 5, 4.3);

        for (Entity entity : nearbyEntities) {
            // Squared distances keep the same order as real distances without a square root; on a
            // tie the earlier entity stays.
            if (closestEntity == null || entity.getLocation().distanceSquared(player.getLocation()) < closestEntity.getLocation().distanceSquared(player.getLocation())) {
                closestEntity = entity;
            }
            if (Flags.value != 0) break;
        }

        return closestEntity;
    }

    @Override
    public void onPlayerJoin(PlayerJoinEvent event) {
        super.onPlayerJoin(event);
        // A join always replaces any old window with an empty one.
        angleWindows.put(event.getPlayer().getUniqueId(), new RollingWindow(sampleSize));
    }

    @Override
    public void onPlayerQuit(PlayerQuitEvent event) {
        super.onPlayerQuit(event);
        // Clean up resources when player quits
        angleWindows.remove(event.getPlayer().getUniqueId());
        // The session is stopped before removal so it does not keep running for a player who has
        // left.
        if (hitTrackers.containsKey(event.getPlayer().getUniqueId())) {
            hitTrackers.get(event.getPlayer().getUniqueId()).stop();
            hitTrackers.remove(event.getPlayer().getUniqueId());
        }
    }

    @Override
    public void onPlayerKick(PlayerKickEvent event) {
        super.onPlayerKick(event);
        // Clean up resources when player is kicked
        angleWindows.remove(event.getPlayer().getUniqueId());
        if (hitTrackers.containsKey(event.getPlayer().getUniqueId())) {
            hitTrackers.get(event.getPlayer().getUniqueId()).stop();
            hitTrackers.remove(event.getPlayer().getUniqueId());
        }
    }

    // Synthetic accessors
    static void flagViaCheck(KillAuraCheck killAuraCheck, UUID playerId, int count) {
        // Lowers the player's violations by count through reduceViolations.
        killAuraCheck.reduceViolations(playerId, count);
    }

    static Set getActivePlayers(KillAuraCheck killAuraCheck) {
        return killAuraCheck.activePlayers;
    }

    static AAC getAacInstance(KillAuraCheck killAuraCheck) {
        return killAuraCheck.plugin;
    }

    static int getFlagThreshold(KillAuraCheck killAuraCheck) {
        // The same flagThreshold value that getProbeFlag returns.
        return killAuraCheck.flagThreshold;
    }

    static boolean flagWithReason(KillAuraCheck killAuraCheck, UUID playerId, int count, HackType hackType, String message) {
        return killAuraCheck.flag(playerId, count, hackType, message);
    }

    static AAC getPlugin(KillAuraCheck killAuraCheck) {
        return killAuraCheck.plugin;
    }

    static int getHitsThreshold(KillAuraCheck killAuraCheck) {
        // The same hitsThreshold value that getBlockTicks returns.
        return killAuraCheck.hitsThreshold;
    }

    static void punishPlayer(KillAuraCheck killAuraCheck, UUID playerId, int count) {
        // Like flagViaCheck, this calls reduceViolations with count.
        killAuraCheck.reduceViolations(playerId, count);
    }

    static Map getHitTrackers(KillAuraCheck killAuraCheck) {
        return killAuraCheck.hitTrackers;
    }

    // What 009's probe listener and tasks (BlockedAttackListener, DamageCheckTask with AttackCallbackHandler and
    // RemoveTrackingTask) and 017's OnlinePlayerTask2 ask of the check (ProbeOwner, LevelStepOwner). They are
    // this check's KillAuraPacketListener, KillAuraDelayedHitTask with KillAuraCallback and KillAuraCooldownTask,
    // and KillAuraSampleTask, which stay out as their copies. Each accessor returns the field or calls the
    // method that the check's own accessors above use.
    public AAC getAAC() {
        return plugin;
    }

    public Map<UUID, AttackSession> getProbes() {
        return hitTrackers;
    }

    public Set<UUID> getBlockedPlayers() {
        return activePlayers;
    }

    public int getProbeFlag() {
        return flagThreshold;
    }

    public int getBlockTicks() {
        // Returns hitsThreshold, the value getHitsThreshold also exposes.
        return hitsThreshold;
    }

    public boolean flagProbe(UUID uuid, int amount, HackType type, String details) {
        // Passes straight to the inherited flag and returns its result.
        return flag(uuid, amount, type, details);
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2)
            chars[0] ^=  63;
        return chars;
    }
    // XORs each character with a repeating five-value key
    private static String xorDecode(char[] chars) {
        for (int index = 0, length = chars.length; index < length; index++) {
            chars[index] ^= (index % 5 == 0) ? 33 : (index % 5 == 1) ? 101 : (index % 5 == 2) ? 30 :  (index % 5 == 3) ? 58 : 63;
        }
        // Interning lets equal keys share one String instance.
        return new String(chars).intern();
    }
}
