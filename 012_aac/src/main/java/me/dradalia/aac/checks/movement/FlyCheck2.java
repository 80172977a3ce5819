/*
 * Flags players who rise higher than a per-player allowed height above a stored anchor location.
 * Move handling compares each destination's Y against the anchor in lastLocations and the limit in
 * allowedDistances. Potion, slime, exemption and velocity events raise that limit, while join,
 * teleport and respawn reset or replace the anchor. Teleport, respawn and velocity events add
 * players to teleportedPlayers, which makes move handling skip them until the scheduled helper
 * tasks run. Those tasks and the repeating GroundResetTask reach the shared maps and sets through
 * the FlyTaskOwner accessors near the end.
 */
package me.dradalia.aac.checks.movement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.listener.MoveListener;
import me.dradalia.aac.linkage2.CallSites;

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

public class FlyCheck2 extends Check implements MoveListener, FlyTaskOwner {
    /**
     * Default limit on how far the player may rise above the anchor; config can override it in the
     * constructor.
     */
    private double jumpAllowance = 1.4;
    /**
     * Limit used while the player is near or bouncing off slime, large enough that slime launches
     * are not flagged.
     */
    private double slimeVelocityCap = 60;
    /**
     * Lowest limit kept for players that AAC.exemptions marks exempt.
     */
    private double maxVelocityGain = 2.5;
    /**
     * Factor applied to velocity-based limits; with 1.2 a computed rise of 2.0 allows 2.4.
     */
    private double velocityDecay = 1.2;
    /**
     * Per-player anchor whose Y every rise is measured from; it moves only on flying, on the
     * CallSites.isExempt cases, on teleport and on join, not on every move.
     */
    private HashMap<UUID, Location> lastLocations = new HashMap<>();
    /**
     * Current allowed rise per player, reset to jumpAllowance only when CallSites.isExempt holds
     * after a passing move.
     */
    private HashMap<UUID, Double> allowedDistances = new HashMap<>();
    /**
     * Players whose moves are skipped entirely; teleport, respawn and velocity events add them.
     */
    private HashSet<UUID> teleportedPlayers = new HashSet<>();
    private Set<UUID> slimeBouncers = new HashSet<>();
    /**
     * Players caught by a successful flag; isSuspended and flaggedPlayers expose this set.
     */
    private Set<UUID> suspendedPlayers = new HashSet<>();
    // Strings used for config keys, permissions and messages, decoded at class load
    private static final String[] encodedStrings = {decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    public FlyCheck2(AAC plugin) {
            super(plugin);
            // Each setting falls back to its field default when the key is missing from the
            // config.
            jumpAllowance = this.plugin.getConfig().getDouble(encodedStrings[10], jumpAllowance);
            slimeVelocityCap = this.plugin.getConfig().getDouble(encodedStrings[12], slimeVelocityCap);
            maxVelocityGain = this.plugin.getConfig().getDouble(encodedStrings[11], maxVelocityGain);
            velocityDecay = this.plugin.getConfig().getDouble(encodedStrings[13], velocityDecay);
            // GroundResetTask first runs after 20 ticks and then every 50 ticks; its id is kept in
            // the inherited taskIds.
            taskIds.add(Bukkit.getScheduler().scheduleSyncRepeatingTask(this.plugin, new GroundResetTask(this), 20L, 50L));
        }
    
    public boolean isSuspended(Player player) {
        return this.suspendedPlayers.contains(player.getUniqueId());
    }
    
    @Override
    public void onPlayerMove(PlayerMoveEvent event) {
        // Flying players are not checked, but their anchor follows them so that landing does not
        // count as a rise from an old point.
        if (event.getPlayer().isFlying())
        {
            this.lastLocations.put(event.getPlayer().getUniqueId(), event.getTo());
        }
        else
        {
            // First sight of a player seeds the anchor with the current location.
            if (!this.lastLocations.containsKey(event.getPlayer().getUniqueId())) {
                this.lastLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
            }
            if (!event.getPlayer().isDead())
            {
                if (!event.getPlayer().hasPermission(encodedStrings[6]))
                {
                    if (!this.teleportedPlayers.contains(event.getPlayer().getUniqueId()))
                    {
                        if (!event.getPlayer().getGameMode().equals(GameMode.CREATIVE))
                        {
                            if (!event.getPlayer().getGameMode().equals(GameMode.SPECTATOR))
                            {
                                if (event.getPlayer().getVehicle() == null)
                                {
                                    // Leaves the slime state once CallSites.isExempt holds.
                                    if ((this.slimeBouncers.contains(event.getPlayer().getUniqueId())) && (CallSites.isExempt(event.getPlayer()))) {
                                        this.slimeBouncers.remove(event.getPlayer().getUniqueId());
                                    }
                                    Player player = event.getPlayer();
                                    // Seeds the limit for players who arrive here before join or
                                    // velocity handling stored one.
                                    if (!this.allowedDistances.containsKey(event.getPlayer().getUniqueId())) {
                                        this.allowedDistances.put(event.getPlayer().getUniqueId(), Double.valueOf(this.jumpAllowance));
                                    }
                                    if ((AAC.exemptions.isExempt(player)) && (((Double)this.allowedDistances.get(player.getUniqueId())).doubleValue() < this.maxVelocityGain)) {
                                        this.allowedDistances.put(player.getUniqueId(), Double.valueOf(this.maxVelocityGain));
                                    }
                                    // On a downward move with CallSites.isExempt true, the anchor
                                    // drops to the player's location so later rises are measured
                                    // from the lower point.
                                    if ((CallSites.isExempt(event.getPlayer())) && (event.getTo().getY() < event.getFrom().getY())) {
                                        this.lastLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
                                    }
                                    if (player.hasPotionEffect(PotionEffectType.JUMP))
                                    {
                                        Iterator localIterator = player.getActivePotionEffects().iterator();
                                        while (localIterator.hasNext())
                                        {
                                            PotionEffect e = (PotionEffect)localIterator.next();
                                            boolean bool = e.getType().equals(PotionEffectType.JUMP);
                                            if (bool)
                                            {
                                                // Replaces the limit with a value from the jump
                                                // potion level; with amplifier 1 and jumpAllowance
                                                // 1.4 the limit becomes 2 * 0.9 + 1.4 = 3.2.
                                                if (((Double)this.allowedDistances.get(player.getUniqueId())).doubleValue() + (e.getAmplifier() + 1) * 0.9D + this.jumpAllowance > ((Double)this.allowedDistances.get(player.getUniqueId())).doubleValue()) {
                                                    this.allowedDistances.put(player.getUniqueId(), Double.valueOf((e.getAmplifier() + 1) * 0.9D + this.jumpAllowance));
                                                } else {
                                                    this.allowedDistances.put(player.getUniqueId(), ((Double)this.allowedDistances.get(player.getUniqueId())).doubleValue());
                                                }
                                            }
                                        }
                                    }
                                    // Slime is tested at 0.8 and 1.8 blocks above the player's
                                    // feet; a hit sets the slime limit and marks the player as a
                                    // bouncer.
                                    if ((event.getPlayer().getLocation().add(0.0D, 0.8D, 0.0D).getBlock().getType().equals(Material.SLIME_BLOCK)) || (event.getPlayer().getLocation().add(0.0D, 1.8D, 0.0D).getBlock().getType().equals(Material.SLIME_BLOCK))) {
                                        this.allowedDistances.put(event.getPlayer().getUniqueId(), Double.valueOf(this.slimeVelocityCap));
                                        this.slimeBouncers.add(player.getUniqueId());
                                    }
                                    // Bouncers keep the slime limit on every move, including the
                                    // move on which CallSites.isExempt removes them.
                                    if (this.slimeBouncers.contains(event.getPlayer().getUniqueId())) {
                                        if (CallSites.isExempt(event.getPlayer())) {
                                            this.slimeBouncers.remove(event.getPlayer().getUniqueId());
                                        }
                                        this.allowedDistances.put(event.getPlayer().getUniqueId(), Double.valueOf(this.slimeVelocityCap));
                                    }
                                    // Rise is destination Y minus anchor Y, so a climb spread over
                                    // several moves adds up until the anchor moves.
                                    if (event.getTo().getY() - ((Location)this.lastLocations.get(player.getUniqueId())).getY() > ((Double)this.allowedDistances.get(player.getUniqueId())).doubleValue())
                                    {
                                        this.plugin.debugger.logIfTargeted(player, encodedStrings[3] + event.getFrom().getX() + "" + event.getFrom().getY() + "" + event.getFrom().getZ() + "" + encodedStrings[9] + event.getTo().getX() + "" + event.getTo().getY() + "" + event.getTo().getZ() + "" + encodedStrings[2] + ((Location)this.lastLocations.get(player.getUniqueId())).getY() + encodedStrings[4] + this.allowedDistances.get(player.getUniqueId()) + encodedStrings[7] + (event.getTo().getY() - ((Location)this.lastLocations.get(player.getUniqueId())).getY()) + "");
                                        // Only when flag returns true is the player suspended,
                                        // scheduled for DelayedPlayerTask three ticks later, and
                                        // sent back to the anchor.
                                        if (flag(player.getUniqueId(), 1, HackType.FLY, player.getName() + encodedStrings[5] + (event.getTo().getY() - ((Location)this.lastLocations.get(player.getUniqueId())).getY()) + encodedStrings[8]))
                                        {
                                            this.suspendedPlayers.add(player.getUniqueId());
                                            Bukkit.getScheduler().scheduleSyncDelayedTask(this.plugin, new DelayedPlayerTask(this, player), 3L);
                                            event.setTo((Location)this.lastLocations.get(player.getUniqueId()));
                                        }
                                        // Returns whether or not the flag succeeded, so an
                                        // over-limit move never resets the anchor or the limit.
                                        return;
                                    }
                                    // The anchor and limit reset only on a move that passed the
                                    // check.
                                    if (CallSites.isExempt(event.getPlayer())) {
                                        this.lastLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
                                        this.allowedDistances.put(event.getPlayer().getUniqueId(), Double.valueOf(this.jumpAllowance));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    @EventHandler(ignoreCancelled=true, priority=EventPriority.MONITOR)
    public void onPlayerTeleport(PlayerTeleportEvent event)
    {
        // Runs at MONITOR and skips cancelled teleports, so only teleports that go ahead suspend
        // checking and move the anchor to the destination.
        this.teleportedPlayers.add(event.getPlayer().getUniqueId());
        Bukkit.getScheduler().scheduleSyncDelayedTask(this.plugin, new TeleportTask(this, event), 5L);
        this.lastLocations.put(event.getPlayer().getUniqueId(), event.getTo());
    }
    
    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event)
    {
        this.teleportedPlayers.add(event.getPlayer().getUniqueId());
        // RespawnLocationTask runs at two ticks, before RespawnTask at five ticks.
        Bukkit.getScheduler().scheduleSyncDelayedTask(this.plugin, new RespawnTask(this, event), 5L);
        Bukkit.getScheduler().scheduleSyncDelayedTask(this.plugin, new RespawnLocationTask(this, event), 2L);
    }
    
    @EventHandler
    public void onPlayerVelocity(PlayerVelocityEvent event)
    {
        if (!this.allowedDistances.containsKey(event.getPlayer().getUniqueId())) {
            this.allowedDistances.put(event.getPlayer().getUniqueId(), Double.valueOf(this.jumpAllowance));
        }
        if (!this.lastLocations.containsKey(event.getPlayer().getUniqueId())) {
            this.lastLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
        }
        // The jump height from the new vertical velocity is added to the rise already taken from
        // the anchor.
        double velocity = calculateJumpHeight(event.getVelocity().getY());
        double currentDistance = event.getPlayer().getLocation().getY() - ((Location)this.lastLocations.get(event.getPlayer().getUniqueId())).getY();
        // The limit only grows; with limit 1.4, jump height 1.242 and a current rise of 0.5, the
        // sum 1.742 exceeds it, and the new limit is 1.742 * 1.2 = 2.0904.
        if (velocity + currentDistance > ((Double)this.allowedDistances.get(event.getPlayer().getUniqueId())).doubleValue()) {
            this.allowedDistances.put(event.getPlayer().getUniqueId(), Double.valueOf((velocity + currentDistance) * this.velocityDecay));
        }
        // Moves are skipped while the knockback plays out, until VelocityCleanupTask runs four
        // ticks later.
        this.teleportedPlayers.add(event.getPlayer().getUniqueId());
        Bukkit.getScheduler().scheduleSyncDelayedTask(this.plugin, new VelocityCleanupTask(this, event), 4L);
        this.plugin.debugger.logIfTargeted(event.getPlayer(), encodedStrings[1] + event.getVelocity().getY() + encodedStrings[0] + this.allowedDistances.get(event.getPlayer().getUniqueId()) + "");
    }
    
    @EventHandler
    public void onWorldUnload(WorldUnloadEvent event)
    {
        // Keys are gathered first and removed after the loop, because removing from lastLocations
        // while iterating its entrySet would throw ConcurrentModificationException. Only anchors
        // are cleared; the other maps and sets keep their entries.
        Set<UUID> toClear = new HashSet<>();
        for (Map.Entry<UUID, Location> e : this.lastLocations.entrySet()) {
            if (((Location)e.getValue()).getWorld().equals(event.getWorld())) {
                toClear.add(e.getKey());
            }
        }
        for (UUID u : toClear) {
            this.lastLocations.remove(u);
        }
    }
    
    // Sums the per-tick rise of a jump with the given initial vertical velocity
    private double calculateJumpHeight(double velocity) {
            // Each tick's rise is (velocity + 4) * e^(-0.02 * tick) - 4, and the loop stops at the
            // first rise that is not positive. For velocity 0.42 the rises are about 0.42, 0.333,
            // 0.247, 0.163 and 0.080, and tick five gives a negative value, so the result is about
            // 1.24. Any velocity of zero or less returns 0, because the first term is already not
            // positive.
            double jumpHeight = 0.0D;
            double totalHeight = 0.0D;
            for (int i = 0; ; i++)
            {
                jumpHeight = (velocity + 4.0D) * StrictMath.exp(-0.02D * i) - 4.0D;
                if (!(jumpHeight > 0.0D)) {
                    break;
                }
                totalHeight += jumpHeight;
            }
            return totalHeight;
        }

    @EventHandler(priority=EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event)
    {
        // Joining clears the violation level and sets a fresh anchor and the default limit before
        // any move is checked.
        this.violationLevels.put(event.getPlayer().getUniqueId(), Integer.valueOf(0));
        this.lastLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
        this.allowedDistances.put(event.getPlayer().getUniqueId(), Double.valueOf(this.jumpAllowance));
        // Fires a velocity event with the player's current velocity, which onPlayerVelocity
        // handles if this listener is registered. That raises the limit if needed and marks the
        // player as skipped for a few ticks.
        Bukkit.getPluginManager().callEvent(new PlayerVelocityEvent(event.getPlayer(), event.getPlayer().getVelocity()));
    }
    
    // What its tasks reach (014's FlyCheck declares the same for its own; this file did not).
    public Set flaggedPlayers() {
        // Returns the live set itself, so tasks that change it change this check's state.
        return suspendedPlayers;
    }

    public HashSet teleportedPlayers() {
        return teleportedPlayers;
    }

    public HashMap lastLocations() {
        return lastLocations;
    }

    public void lowerViolationLevel(UUID uuid, int level) {
        // Exposes the inherited reduceViolationLevel to the helper tasks.
        reduceViolationLevel(uuid, level);
    }

    private static char[] toXorChars(String decoded)
    {
        // Only a one-character input has its char XORed with 0x6F; longer inputs are returned as
        // their plain char array.
        char[] encoded = decoded.toCharArray();
        if (encoded.length < 2) {
            encoded[0] = ((char)(encoded[0] ^ 0x6F));
        }
        return encoded;
    }
    
    private static String decodeString(char[] chars)
    {
        // Works in place on the array it is given, XORing each char with one of five keys chosen
        // by index mod 5, then interns the resulting string.
        char[] result = chars;
        for (int i = 0; i < chars.length; i++)
        {
            char c = result[i];
            switch (i % 5)
            {
            case 0: 
                result[i] = ((char)(c ^ 0x41));
                break;
            case 1: 
                result[i] = ((char)(c ^ 0x8));
                break;
            case 2: 
                result[i] = ((char)(c ^ 0x7E));
                break;
            case 3: 
                result[i] = ((char)(c ^ 0x26));
                break;
            default: 
                result[i] = ((char)(c ^ 0x6F));
            }
        }
        return new String(result).intern();
    }
}
