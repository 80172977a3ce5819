/*
 * Detects players who land from a fall without taking the expected fall damage. Move events track
 * each player's airborne state and the highest Y reached since leaving the ground. On landing, a
 * drop of more than four blocks below that height stores an expected damage value and schedules a
 * follow-up task. The fall-damage handler then compares the actual damage against that stored
 * value, flagging low damage and optionally raising the player's fall distance. Teleports,
 * respawns, block breaks, liquids, webs and exempt states clear the tracked state, and the static
 * accessors expose the same live collections and settings to the scheduled task classes.
 */
package me.dradalia.aac.checks.movement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.reflect.CollisionUtils;
import me.dradalia.aac.listener.MoveListener;
import me.dradalia.aac.movement.LatencyUtil;
import me.dradalia.anticheat.AngleUtil;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * An event handler that handles the nofall part of movement checks.
 */
public class NoFall extends Check implements MoveListener, RespawnResetOwner {
    /**
     * Players whose departure from the ground has been seen and whose landing has not yet been
     * processed.
     */
    private Set<UUID> airborne = new HashSet<>();
    /**
     * Expected fall damage per player, set on a reported landing and consumed by the fall-damage
     * handler.
     */
    private Map<UUID, Float> fallDistances = new HashMap<>();
    /**
     * Reference height per player: the Y when they left the ground, raised while airborne to the
     * highest Y reached, or set to the current Y on any reset path.
     */
    private Map<UUID, Double> groundY = new HashMap<>();

    /*
     * Used for a delayed response to damage events
     */
    private Map<UUID, Float> pendingFallDistances = new HashMap<>();

    /*
     * Config
     */
    private boolean resetFallDistance = true;
    /**
     * When true, damage below the expected value goes through the flag path; when false that case
     * returns without flagging.
     */
    private boolean cancelLowDamage = true;
    /**
     * Delay in server ticks before the landing follow-up task runs; the damage reset task waits
     * twice this.
     */
    private long checkDelay = 6;

    /**
     * Reads the three settings from the plugin config, keeping the field defaults when a key is
     * absent.
     */
    public NoFall(AAC plugin) {
        super(plugin);

        // Config
        resetFallDistance = this.plugin.getConfig().getBoolean(encodedStrings[2], resetFallDistance);
        cancelLowDamage = this.plugin.getConfig().getBoolean(encodedStrings[3], cancelLowDamage);
        checkDelay = this.plugin.getConfig().getLong(encodedStrings[4], checkDelay);
    }

    /**
     * Invoked through the MoveListener interface rather than as an annotated Bukkit handler.
     */
    @Override
    public void onPlayerMove(PlayerMoveEvent event) {
        // Players that are not checked get reset
        if (event.getPlayer().hasPermission(encodedStrings[1])
                || event.getPlayer().getGameMode().equals(GameMode.CREATIVE)
                || event.getPlayer().getGameMode().equals(GameMode.SPECTATOR)
                || event.getPlayer().isFlying()
                || LatencyUtil.getPing(event.getPlayer()) > 140
                || event.getPlayer().getAllowFlight()
                || event.getPlayer().getVehicle() != null) {
            // Exempt players (bypass permission, creative or spectator, flying, flight allowed,
            // ping over 140, or riding a vehicle) are dropped from tracking, and their reference
            // height is set to the destination Y so a later landing measures from there.
            airborne.remove(event.getPlayer().getUniqueId());
            fallDistances.remove(event.getPlayer().getUniqueId());
            groundY.put(event.getPlayer().getUniqueId(), event.getTo().getY());
            return;
        }

        // The liquid and web resets below do not return, so the landing test still runs in the
        // same event, now against the reset height.
        if (airborne.contains(event.getPlayer().getUniqueId())) {
            // Reset the player if they are in or next to liquid
            if (event.getPlayer().getLocation().getBlock().isLiquid()
                    || event.getPlayer().getLocation().add(0, 1, 0).getBlock().isLiquid()
                    || event.getPlayer().getLocation().subtract(0, 1, 0).getBlock().isLiquid()
                    || event.getPlayer().getLocation().add(0, 2, 0).getBlock().isLiquid()) {
                // Liquid in the feet block, one block below, or one or two blocks above ends the
                // fall measurement.
                airborne.remove(event.getPlayer().getUniqueId());
                fallDistances.remove(event.getPlayer().getUniqueId());
                groundY.put(event.getPlayer().getUniqueId(), event.getTo().getY());
            }

            // Web check
            if (event.getPlayer().getLocation().add(0, 0.7, 0).getBlock().getType().equals(Material.WEB)
                    || event.getPlayer().getLocation().add(0, 1.7, 0).getBlock().getType().equals(Material.WEB)) {
                airborne.remove(event.getPlayer().getUniqueId());
                fallDistances.remove(event.getPlayer().getUniqueId());
                groundY.put(event.getPlayer().getUniqueId(), event.getTo().getY());
            }

            // Calculate the ground height of the player
            if (event.getPlayer().getLocation().getY() > groundY.get(event.getPlayer().getUniqueId())) {
                // Keeps the peak height, so jumping up before falling counts the full drop from
                // the top of the jump.
                groundY.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation().getY());
            }

            // Still in the air
            if (!CollisionUtils.updateCollidingState(event.getPlayer())) return;

            // updateCollidingState returned true, so the player has touched down and leaves the
            // airborne set whether or not this landing is reported.
            airborne.remove(event.getPlayer().getUniqueId());

            // Flag if the fall distance was over 1
            if (fallDistance(groundY.get(event.getPlayer().getUniqueId()), event.getPlayer().getLocation().getY()) > 1) {
                // Allow jumping on slimeblocks
                if (!event.getPlayer().getLocation().subtract(0, 0.8, 0).getBlock().getType().equals(Material.SLIME_BLOCK) && !event.getPlayer().getLocation().subtract(0, 1.8, 0).getBlock().getType().equals(Material.SLIME_BLOCK)) {
                    // Example: a peak at Y 70 and a landing at Y 64 give 70 - 64 - 3 = 3.0, which
                    // is above 1, so the landing is reported and stored; a landing at Y 66 gives
                    // 1.0 and is ignored. Slime blocks 0.8 or 1.8 below the feet skip this whole
                    // branch.
                    plugin.reportLogger.notifyPlayer(event.getPlayer(), encodedStrings[0] + fallDistance(groundY.get(event.getPlayer().getUniqueId()), event.getPlayer().getLocation().getY()) + "");
                    fallDistances.put(event.getPlayer().getUniqueId(), fallDistance(groundY.get(event.getPlayer().getUniqueId()), event.getPlayer().getLocation().getY()));
                    UUID uuid = event.getPlayer().getUniqueId();
                    // The task receives this instance, the player's UUID and the move event, and
                    // runs checkDelay ticks later (6 by default) on the main thread.
                    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new NoFallMoveTask(this, uuid, event), checkDelay);
                }
            }
        } else if (!CollisionUtils.updateCollidingState(event.getPlayer())) {
            // Player left the ground
            groundY.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation().getY());
            // A player who is not colliding and not yet airborne has just left the ground, so
            // their current Y becomes the starting reference.
            airborne.add(event.getPlayer().getUniqueId());
        }
    }

    @EventHandler
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        // Reset player
        if (event.getCause() != PlayerTeleportEvent.TeleportCause.SPECTATE) {
            // Spectate teleports keep the tracked state; every other cause clears it and measures
            // from the destination Y.
            airborne.remove(event.getPlayer().getUniqueId());
            fallDistances.remove(event.getPlayer().getUniqueId());
            groundY.put(event.getPlayer().getUniqueId(), event.getTo().getY());
        }
    }

    /**
     * The reset is deferred by one tick through RespawnResetTask rather than done inside the
     * event.
     */
    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        // Reset the player one tick later
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new RespawnResetTask(this, event), 1);
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        // Reset player
        airborne.remove(event.getPlayer().getUniqueId());
        // Breaking a block can remove the floor under the player, so tracking restarts from their
        // current Y.
        fallDistances.remove(event.getPlayer().getUniqueId());
        groundY.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation().getY());
    }

    /**
     * LOWEST priority runs this before most other listeners, and ignoreCancelled false means it
     * still runs for events that are already cancelled.
     */
    @EventHandler(ignoreCancelled = false, priority = EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageEvent event) {
        // Entities holding the permission at index 5 are skipped for every damage cause.
        if (event.getEntity().hasPermission(encodedStrings[5])) return;

        // Player took fall damage - check that player has fall damage stored
        if (event.getCause().equals(EntityDamageEvent.DamageCause.FALL) && event.getEntity().getType() == EntityType.PLAYER) {
            // A stored value means this damage follows a reported landing.
            if (fallDistances.containsKey(event.getEntity().getUniqueId())) {
                plugin.reportLogger.notifyPlayer((Player) event.getEntity(), encodedStrings[9] + fallDistances.get(event.getEntity().getUniqueId()) + encodedStrings[10] + event.getDamage() + "");
                // Check that the damage corresponds with the AAC theoretical fall distance. Allow 1 block of leeway.
                if (!AngleUtil.withinRange(event.getDamage(), fallDistances.get(event.getEntity().getUniqueId()), 1)) {
                    // Check that the damage is less than the theoretical fall distance
                    if (event.getDamage() < fallDistances.get(event.getEntity().getUniqueId())) {
                        // With 3.0 stored and 1.0 damage, this branch is reached when withinRange
                        // rejects the pair with tolerance 1 and the damage is the lower of the
                        // two.
                        if (cancelLowDamage) {
                            Player entity = (Player) event.getEntity();

                            // Players with a movement modifier return here, and their stored value
                            // is kept.
                            if (CollisionUtils.hasMovementModifier(entity)) return;

                            // The boolean returned by flag decides the follow-up: if it is true
                            // and resetFallDistance is also true, the player's fall distance
                            // becomes the stored value plus one.
                            if (flag(entity.getUniqueId(), 1, HackType.NOFALL, entity.getName() + encodedStrings[7] + fallDistances.get(entity.getUniqueId()) + encodedStrings[6] + event.getDamage() + encodedStrings[8]) && resetFallDistance) {
                                entity.setFallDistance(fallDistances.get(entity.getUniqueId()) + 1);
                            }
                            fallDistances.remove(entity.getUniqueId());
                        }
                        // Every low-damage case returns here, so the violation level is not
                        // reduced.
                        return;
                    }
                }
                fallDistances.remove(event.getEntity().getUniqueId());
                // Damage within range of the expectation, or above it, clears the stored value and
                // lowers the violation level by one.
                reduceViolationLevel(event.getEntity().getUniqueId(), 1);
            } else {
                // Update the airborne status here in case there was no move event
                if (CollisionUtils.updateCollidingState((Player) event.getEntity())) {
                    // With no stored value and the player on the ground, the damage is treated as
                    // a landing and tracking restarts from the current position.
                    airborne.remove(event.getEntity().getUniqueId());
                    groundY.put(event.getEntity().getUniqueId(), event.getEntity().getLocation().getY());
                } else {
                    // A player still airborne while taking fall damage has the drop from the
                    // reference height kept as a pending value for the delayed tasks.
                    pendingFallDistances.put(event.getEntity().getUniqueId(), fallDistance(groundY.get(event.getEntity().getUniqueId()), event.getEntity().getLocation().getY()));
                    // Two follow-ups are scheduled: DamageResetTask after twice checkDelay (12
                    // ticks by default) and DamageMoveTask after 2 ticks.
                    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new DamageResetTask(this, event), checkDelay * 2);
                    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new DamageMoveTask(this, event), 2);
                }
            }
        } else if (groundY.containsKey(event.getEntity().getUniqueId())) {
            // Other damage: refresh the stored ground height
            groundY.put(event.getEntity().getUniqueId(), event.getEntity().getLocation().getY());
        }
    }

    /**
     * Returns the theoretical fall distance according to AAC: (startY - endY) - 3 blocks
     *
     * @param startY the y position the player started falling from
     * @param endY   the y position the player finished falling at
     * @return the theoretical fall distance
     */
    private float fallDistance(double startY, double endY) {
        // Subtracts three blocks from the drop, so a drop of exactly 3 gives 0 and a rise gives a
        // negative value.
        return (float) (startY - endY - 3);
    }

    /*
     * Accessors used by the scheduled task classes
     */
    static Map<UUID, Float> getFallDistances(NoFall noFall) {
        // Returns the live map, not a copy, so the tasks read and remove the same entries the
        // handlers use.
        return noFall.fallDistances;
    }

    /**
     * Returns a raw Map, so callers get an unchecked view of the same field.
     */
    static Map getPendingFallDistances(NoFall noFall) {
        return noFall.pendingFallDistances;
    }

    static Set getAirborne(NoFall noFall) {
        return noFall.airborne;
    }

    static Map getGroundY(NoFall noFall) {
        return noFall.groundY;
    }

    /**
     * Public view that returns the same live collection as the static accessor.
     */
    public Set airbornePlayers() {
        return airborne;
    }

    public Map fallDistances() {
        return fallDistances;
    }

    public Map groundHeights() {
        return groundY;
    }

    /**
     * Lets the task classes call the inherited flag method with the same arguments.
     */
    static boolean flagPlayer(NoFall noFall, UUID uuid, int hInc, HackType hackType, String pInf) {
        return noFall.flag(uuid, hInc, hackType, pInf);
    }

    static boolean isResetFallDistance(NoFall noFall) {
        return noFall.resetFallDistance;
    }

    /**
     * getPlugin and getOwningPlugin both return the same plugin field.
     */
    static AAC getPlugin(NoFall noFall) {
        return noFall.plugin;
    }

    static AAC getOwningPlugin(NoFall noFall) {
        return noFall.plugin;
    }

    /**
     * Indexes 1 and 5 are read as permission nodes, 2 to 4 as config keys, and the rest as message
     * fragments.
     */
    private static final String[] encodedStrings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };

    /**
     * Prepares the char array for decodeString, applying an extra XOR with 'a' to the first char
     * when the array is shorter than two.
     */
    private static char[] decodeChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2) charArray[0] ^= 'a';
        return charArray;
    }

    private static String decodeString(char[] chars) {
        char mask;
        int cipher = chars.length;
        for (int i = 0; cipher > i; ++i) {
            // Each char is XORed with one of five masks chosen by its index modulo 5, so the mask
            // sequence repeats every five chars.
            switch (i % 5) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 73;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 4;
                    break;
                default:
                    mask = 97;
                    break;
            }
            chars[i] ^= mask;
        }
        // Interning returns the pooled instance for equal strings.
        return new String(chars).intern();
    }
}
