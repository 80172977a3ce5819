/*
 * Catches players who rise further than allowed above a stored reference point, and pulls them
 * back when a flag succeeds. Per-player state is kept in UUID-keyed collections: lastLocations
 * holds the reference point, allowedHeights the largest permitted rise, teleportedPlayers a short
 * exemption, slimeBouncers the players still riding a slime launch, and flaggedPlayers the players
 * caught. onPlayerMove compares the destination height with the reference. Jump boost, slime,
 * velocity and exemptions raise the allowance, and touching something re-anchors the reference.
 * Teleport, respawn and velocity handlers exempt the player briefly and schedule tasks that are
 * given this check through FlyTaskOwner, whose accessors return the live collections.
 */
package me.dradalia.aac.checks.movement;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.Position;
import me.dradalia.aac.ResourceReflectionHandler;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.listener.MoveListener;
import me.dradalia.aac.checks.KnockbackCheck;
import me.dradalia.aac.reflect.CollisionUtils;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class FlyCheck extends Check implements MoveListener, FlyTaskOwner {
    // Flags its tasks and packet listeners read (no file declared them).
    static int controlFlag;
    static int instanceCount;

    // General fly check
    private double baseHeight = 1.4;

    // Slime reference
    private double slimeAllowance = 60D;
    // Potion reference
    private double minJumpAllowance = 2.5D;
    // On hit velocity reference
    private double velocityScale = 1.2D;

    // Player locations
    private HashMap<UUID, Location> lastLocations = new HashMap<>();
    // Allowed heights
    private HashMap<UUID, Double> allowedHeights = new HashMap<>();
    // Teleported players
    private HashSet<UUID> teleportedPlayers = new HashSet<>();
    // Bouncers on slime block
    private Set<UUID> slimeBouncers = new HashSet<>();

    // Flagged players
    private Set<UUID> flaggedPlayers = new HashSet<>();

    // Encoded string table, decoded on class load
    private static final String[] STRINGS = {decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")), decode(prepareChars("")),
            decode(prepareChars("")), decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")), decode(prepareChars("")),
            decode(prepareChars("")), decode(prepareChars("")),
            decode(prepareChars(""))};

    public FlyCheck(AAC plugin) {
        super(plugin);
        // Each tuning value keeps its field default when the config has no entry under that key.
        baseHeight = this.plugin.getConfig().getDouble(STRINGS[10], baseHeight);
        slimeAllowance = this.plugin.getConfig().getDouble(STRINGS[8], slimeAllowance);
        minJumpAllowance = this.plugin.getConfig().getDouble(STRINGS[11], minJumpAllowance);
        velocityScale = this.plugin.getConfig().getDouble(STRINGS[9], velocityScale);

        // GroundResetTask first runs 20 ticks after construction, then every 50 ticks. Its id is
        // kept in the inherited taskIds list.
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new GroundResetTask(this), 20L, 50L));
        // Listens to client ABILITIES packets through ProtocolLibrary. The listener is registered
        // with the protocol manager and also kept in packetListeners.
        ResourceReflectionHandler abilitiesListener = new ResourceReflectionHandler(this, this.plugin, new PacketType[]{PacketType.Play.Client.ABILITIES});
        packetListeners.add(abilitiesListener);
        ProtocolLibrary.getProtocolManager().addPacketListener(abilitiesListener);
    }

    /**
     * onPlayerMove is the only method here that adds to this set, after a successful flag.
     */
    public boolean isFlagged(Player player) {
        return flaggedPlayers.contains(player.getUniqueId());
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onPlayerMove(PlayerMoveEvent event) {
        // Players in allowed flight only move their reference to the destination, so the height
        // they climbed is not counted against them once they land.
        if (event.getPlayer().isFlying()) {
            lastLocations.put(event.getPlayer().getUniqueId(), event.getTo());
            return;
        }

        // Seeds a reference for a player seen for the first time, so the lookups further down find
        // an entry.
        if (!lastLocations.containsKey(event.getPlayer().getUniqueId())) {
            lastLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
        }

        if (event.getPlayer().isDead() || event.getPlayer().hasPermission(STRINGS[0])) {
            return;
        }

        // teleportedPlayers also covers respawns and velocity events, because their handlers add
        // to the same set.
        if (teleportedPlayers.contains(event.getPlayer().getUniqueId()) ||
                event.getPlayer().getGameMode().equals(GameMode.CREATIVE) ||
                event.getPlayer().getGameMode().equals(GameMode.SPECTATOR)) {
            return;
        }

        // Ignore knocked back players
        if (plugin.checkManager.getCheck(HackType.KNOCKBACK) != null
                && ((KnockbackCheck) plugin.checkManager.getCheck(HackType.KNOCKBACK)).knockedBackPlayers.contains(event.getPlayer().getUniqueId())) {
            return;
        }

        // Ignore vehicles
        if (event.getPlayer().getVehicle() != null) {
            return;
        }

        // Remove slime bouncer once colliding
        if (slimeBouncers.contains(event.getPlayer().getUniqueId())) {
            // Once a slime bouncer touches something, the slime allowance stops being renewed
            // further down.
            if (CollisionUtils.updateCollidingState(event.getPlayer())) {
                slimeBouncers.remove(event.getPlayer().getUniqueId());
            }
        }

        // General fly check
        Player player = event.getPlayer();
        // Gives a player without an allowance the default, which is 1.4 unless the config changes
        // it.
        if (!allowedHeights.containsKey(event.getPlayer().getUniqueId())) {
            allowedHeights.put(event.getPlayer().getUniqueId(), baseHeight);
        }

        // Give exempted players at least the minimum jump allowance
        if (plugin.exemptions.isExempt(player)) {
            // Exempt players are raised to at least minJumpAllowance (2.5 by default), and a
            // larger existing allowance is kept.
            if (allowedHeights.get(player.getUniqueId()) < minJumpAllowance) {
                allowedHeights.put(player.getUniqueId(), minJumpAllowance);
            }
        }

        // Reset last location when moving down while colliding
        if (CollisionUtils.updateCollidingState(event.getPlayer())) {
            // Moving down while touching something re-anchors the reference at the player's
            // current location, so a later climb is measured from there.
            if (event.getTo().getY() < event.getFrom().getY()) {
                lastLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
            }
        }

        // Jump boost correction
        if (player.hasPotionEffect(PotionEffectType.JUMP)) {
            for (PotionEffect potionEffect : player.getActivePotionEffects()) {
                if (potionEffect.getType().equals(PotionEffectType.JUMP)) {
                    // The comparison adds the same current value on both sides, so the new value
                    // wins whenever 0.9 × (amplifier + 1) + baseHeight is positive. With amplifier
                    // 1 and the default base, the allowance becomes 2 × 0.9 + 1.4 = 3.2.
                    allowedHeights.put(player.getUniqueId(), allowedHeights.get(player.getUniqueId()) + ((potionEffect.getAmplifier() + 1) * 0.9) + baseHeight > allowedHeights.get(player.getUniqueId()) ? ((potionEffect.getAmplifier() + 1) * 0.9) + baseHeight : allowedHeights.get(player.getUniqueId()));
                }
            }
        }

        // Slime bounce
        if (event.getPlayer().getLocation().subtract(0D, 0.8D, 0D).getBlock().getType().equals(Material.SLIME_BLOCK)
                || event.getPlayer().getLocation().subtract(0D, 1.8D, 0D).getBlock().getType().equals(Material.SLIME_BLOCK)) {
            allowedHeights.put(event.getPlayer().getUniqueId(), slimeAllowance);
            slimeBouncers.add(player.getUniqueId());
        }
        // The slime allowance is renewed on every move until the player touches something. Because
        // the put comes after the removal, the move that makes contact still gets the slime
        // allowance once more.
        if (slimeBouncers.contains(event.getPlayer().getUniqueId())) {
            if (CollisionUtils.updateCollidingState(event.getPlayer())) {
                slimeBouncers.remove(event.getPlayer().getUniqueId());
            }
            allowedHeights.put(event.getPlayer().getUniqueId(), slimeAllowance);
        }

        // Check vertical distance
        if (event.getTo().getY() - lastLocations.get(player.getUniqueId()).getY() > allowedHeights.get(player.getUniqueId())) {
            plugin.debugger.logIfTargeted(player, STRINGS[5] + event.getFrom().getX() + "" + event.getFrom().getY() + "" + event.getFrom().getZ() + "" + STRINGS[1] + event.getTo().getX() + "" + event.getTo().getY() + "" + event.getTo().getZ() + "" + STRINGS[7] + lastLocations.get(player.getUniqueId()).getY() + STRINGS[6] + allowedHeights.get(player.getUniqueId()) + STRINGS[2] + (event.getTo().getY() - lastLocations.get(player.getUniqueId()).getY()) + "");
            // When flag accepts the violation of weight 1, the player is marked, a task runs 3
            // ticks later, and the move is redirected back to the reference.
            if (flag(player.getUniqueId(), 1, HackType.FLY, player.getName() + STRINGS[3] + (event.getTo().getY() - lastLocations.get(player.getUniqueId()).getY()) + STRINGS[4])) {
                flaggedPlayers.add(player.getUniqueId());
                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new DelayedPlayerTask(this, player), 3L);
                event.setTo(lastLocations.get(player.getUniqueId()));
            }
        } else {
            // Reset allowed height and last location while colliding
            if (CollisionUtils.updateCollidingState(event.getPlayer())) {
                lastLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
                allowedHeights.put(event.getPlayer().getUniqueId(), baseHeight);
            }
        }
    }

    /**
     * MONITOR priority with ignoreCancelled means this runs only for teleports that actually
     * happen. Moving the reference to the destination keeps the teleport distance from counting as
     * a rise.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        // If the player teleports, ignore them briefly
        teleportedPlayers.add(event.getPlayer().getUniqueId());
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new TeleportTask(this, event), 5L);
        lastLocations.put(event.getPlayer().getUniqueId(), event.getTo());
    }

    /**
     * Respawns get two tasks: RespawnLocationTask after 2 ticks and RespawnTask after 5.
     */
    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        // If the player respawns, ignore them briefly
        teleportedPlayers.add(event.getPlayer().getUniqueId());
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new RespawnTask(this, event), 5L);
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new RespawnLocationTask(this, event), 2L);
    }

    @EventHandler
    public void onPlayerVelocity(PlayerVelocityEvent event) {
        // Seeds the same defaults as onPlayerMove, because a velocity event can arrive before any
        // move.
        if (!allowedHeights.containsKey(event.getPlayer().getUniqueId())) {
            allowedHeights.put(event.getPlayer().getUniqueId(), baseHeight);
        }

        if (!lastLocations.containsKey(event.getPlayer().getUniqueId())) {
            lastLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
        }

        // On hit corrections
        double allowedVelocityHeight = calculateJumpHeight(event.getVelocity().getY());
        // Counts the rise the player has already made above the reference, so the new allowance
        // covers both that rise and the velocity's own climb.
        double adjLocationY = event.getPlayer().getLocation().getY() - lastLocations.get(event.getPlayer().getUniqueId()).getY();

        // The allowance is only ever raised here. Example: a Y velocity of 0.42 models to about
        // 1.242. With no earlier rise that beats 1.4? No, so the default stays; a 0.1 rise already
        // made gives 1.342, which also stays below 1.4.
        if (allowedVelocityHeight + adjLocationY > allowedHeights.get(event.getPlayer().getUniqueId())) {
            allowedHeights.put(event.getPlayer().getUniqueId(), (allowedVelocityHeight + adjLocationY) * velocityScale);
        }

        // Also exempts the player for 4 ticks, until VelocityCleanupTask runs.
        teleportedPlayers.add(event.getPlayer().getUniqueId());
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new VelocityCleanupTask(this, event), 2 * 2L);
        plugin.debugger.logIfTargeted(event.getPlayer(), STRINGS[13] + event.getVelocity().getY() + STRINGS[12] + allowedHeights.get(event.getPlayer().getUniqueId()) + "");
    }

    @EventHandler
    public void onWorldUnload(WorldUnloadEvent event) {
        // Matching entries are collected first and removed afterwards, so the map is never changed
        // while it is being iterated. allowedHeights is left untouched.
        Set<UUID> toRemove = new HashSet<>();
        for (Map.Entry<UUID, Location> next : lastLocations.entrySet()) {
            if (next.getValue().getWorld().equals(event.getWorld())) {
                toRemove.add(next.getKey());
            }
        }
        for (UUID uuid : toRemove) {
            lastLocations.remove(uuid);
        }
    }

    // Sums the upward distance travelled for a given vertical velocity
    private double calculateJumpHeight(double Vy) {
        // Models the vertical speed per tick as (Vy + 4) × e^(−0.02 t) − 4 and sums the positive
        // speeds. At t = 0 this equals Vy, so Vy ≤ 0 returns 0 at once. Example: Vy 0.42 gives
        // speeds of 0.42, 0.333, 0.247, 0.163 and 0.080, then a negative one, for a total of about
        // 1.242.
        double totalJump = 0.0;
        double jump = 0.0;
        int ticksElapsed = 0;
        while (true) {
            totalJump += jump;
            jump = (Vy + 4.0) * StrictMath.exp((-0.02) * (ticksElapsed++)) - 4.0;
            if (!(jump > 0.0)) {
                return totalJump;
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Resets the violation level, reference and allowance when a player joins. It then fires a
        // PlayerVelocityEvent with the player's current velocity, so onPlayerVelocity and any
        // other listener apply that velocity's allowance and the short exemption.
        violationLevels.put(event.getPlayer().getUniqueId(), 0);
        lastLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
        allowedHeights.put(event.getPlayer().getUniqueId(), baseHeight);
        Bukkit.getPluginManager().callEvent(new PlayerVelocityEvent(event.getPlayer(), event.getPlayer().getVelocity()));
    }

    // Whether a web is at any of 27 points around the body: x and z 0.3 about the middle, at heights 0, 0.9
    // and 1.8 (what 017's CriticalsCheck asks; 017's FlightCheck, out, holds it).
    public static boolean isInWeb(Position to) {
        // Returns on the first web found, so at most 27 block lookups are made.
        double[] around = {-0.3, 0.0, 0.3};
        for (double y : new double[] {0.0, 0.9, 1.8}) {
            for (double x : around) {
                for (double z : around) {
                    if (to.getBlockPlus(x, y, z).getType() == Material.WEB) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Lowers the violation level rather than raising it, by calling the owner's
     * lowerViolationLevel.
     */
    static void flagPlayer(FlyTaskOwner check, UUID uuid, int level) {
        check.lowerViolationLevel(uuid, level);
    }

    /**
     * This and the two accessors below hand out the check's own collections. A task that changes
     * what it receives changes the state that onPlayerMove reads.
     */
    static Set getFlaggedPlayers(FlyTaskOwner check) {
        return check.flaggedPlayers();
    }

    static HashSet getTeleportedPlayers(FlyTaskOwner check) {
        return check.teleportedPlayers();
    }

    static HashMap getLastLocations(FlyTaskOwner check) {
        return check.lastLocations();
    }

    public Set flaggedPlayers() {
        return flaggedPlayers;
    }

    public HashSet teleportedPlayers() {
        return teleportedPlayers;
    }

    public HashMap lastLocations() {
        return lastLocations;
    }

    /**
     * Makes the inherited reduceViolationLevel reachable through FlyTaskOwner for the scheduled
     * tasks.
     */
    public void lowerViolationLevel(UUID uuid, int level) {
        reduceViolationLevel(uuid, level);
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x58;
        }
        return chars;
    }

    // Reverses the XOR encoding of the string table
    private static String decode(char[] chars) {
        // XORs each character with a key that cycles through five fixed values by index modulo 5.
        // The result is interned, so equal table entries share one String instance.
        for (int index = 0; chars.length > index; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
