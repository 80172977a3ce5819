/*
 * Detects players passing through solid blocks and sets them back to a stored location. Bukkit
 * move events reach checkMove, which reads and updates per-player maps: the last stored location,
 * set-back timestamps, pending resets and a recorded enclosing block. A move is flagged in three
 * cases: a steep vertical move that crosses a solid block, a move from clear space into solids, or
 * leaving a recorded block that is still enclosed. When flagViolation returns true, the player is
 * teleported with cause UNKNOWN, and onTeleport ignores that cause so the set-back state survives.
 * The constructor registers a PositionCacheListener and a repeating OnlinePlayerTask2, and both
 * reach this state through the PhaseState and LevelStepOwner accessors.
 */
package me.dradalia.aac.tasks;

import com.comphenix.protocol.PacketType.Play.Client;
import com.comphenix.protocol.PacketType.Play.Server;
import com.comphenix.protocol.ProtocolLibrary;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import me.dradalia.aac.AAC;
import me.dradalia.aac.LevelStepOwner;
import me.dradalia.aac.OnlinePlayerTask2;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.MoveListener;
import me.dradalia.aac.check.ViolationTracker;
import me.dradalia.aac.Position;
import me.dradalia.aac.reflect.CollisionUtils;
import me.dradalia.aac.util2.BlockUtils;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * Holds its state in plain maps keyed by player UUID; only lastPhaseTimes is a concurrent map, and
 * every collection is handed out by reference through the PhaseState accessors.
 */
public final class PhaseCheck extends ViolationTracker implements MoveListener, PhaseState, LevelStepOwner {
    /**
     * Players whose movement is not checked.
     */
    private Set<UUID> exemptPlayers = new HashSet<>();
    /**
     * Players' last locations.
     */
    private Map<UUID, Location> lastLocations = new HashMap<>();
    /**
     * Time of the last phase setback for a player.
     */
    private ConcurrentMap<UUID, Long> lastPhaseTimes = new ConcurrentHashMap<>();
    /**
     * Players whose next move is set back to their last location.
     */
    private Set<UUID> pendingReset = new HashSet<>();
    /**
     * Block a player was recorded in while moving out of an enclosed location.
     */
    private Map<UUID, Block> phaseBlocks = new HashMap<>();

    /**
     * Not read by this class; it is only exposed through blockDistance().
     */
    private int blockDistance = 500;
    /**
     * Radius in blocks; checkMove compares its square against a squared distance, so the default 3
     * means more than 9.
     */
    private double distanceLimit = 3;
    /**
     * When false, only the vertical scan in checkMove is skipped; the solid and enclosure checks
     * still run.
     */
    private boolean checkEnabled = true;

    public PhaseCheck(AAC aac) {
        super(aac);

        // Each setting keeps its field initializer as the default when the config has no value.
        blockDistance = plugin.getConfig().getInt(StringCipher.decrypt(""), blockDistance);
        distanceLimit = plugin.getConfig().getDouble(StringCipher.decrypt(""), distanceLimit);
        checkEnabled = plugin.getConfig().getBoolean(StringCipher.decrypt(""), checkEnabled);

        // Listens to the client's position and look packets and the server's position packet,
        // sharing this object's state through PhaseState.
        PositionCacheListener eventListener = new PositionCacheListener(this, plugin,
                Client.POSITION, Client.POSITION_LOOK, Client.LOOK, Server.POSITION
        );
        // Kept in the inherited packetListeners list as well as registered with ProtocolLibrary.
        packetListeners.add(eventListener);
        ProtocolLibrary.getProtocolManager().addPacketListener(eventListener);

        // Runs every 47 ticks after a 69-tick delay; the task id is kept in the inherited taskIds
        // list.
        taskIds.add(Bukkit.getServer().getScheduler()
                .scheduleSyncRepeatingTask(plugin, new OnlinePlayerTask2(this), 69L, 47L));
    }

    @Override
    public boolean isExempt(PlayerMoveEvent event) {
        // Returns true only when the player is not in a vehicle, is in neither spectator nor
        // creative mode, and is not in exemptPlayers.
        return event.getPlayer().getVehicle() == null && event.getPlayer().getGameMode() != GameMode.SPECTATOR && event.getPlayer().getGameMode() != GameMode.CREATIVE && !exemptPlayers.contains(event.getPlayer().getUniqueId());
    }

    @Override
    public void checkMove(PlayerMoveEvent event, boolean lastOnGround, boolean onGround) {
        // A pending reset takes priority over every other rule: the move is replaced by the stored
        // location once, and the flag is removed.
        if (pendingReset.contains(event.getPlayer().getUniqueId())) {
            event.setTo(lastLocations.get(event.getPlayer().getUniqueId()));
            pendingReset.remove(event.getPlayer().getUniqueId());
            return;
        }
        // Entries stay until updateLocation removes them on a non-UNKNOWN teleport or a respawn,
        // so the player stays held until then.
        if (lastPhaseTimes.containsKey(event.getPlayer().getUniqueId())) {
            // recently set back players are held at their last location
            event.setTo(lastLocations.get(event.getPlayer().getUniqueId()));
            return;
        }
        // A block is recorded by the last step of this method when a move between solid positions
        // starts from an enclosed spot.
        if (phaseBlocks.containsKey(event.getPlayer().getUniqueId())) {
            Block ghostBlock = phaseBlocks.get(event.getPlayer().getUniqueId());

            // The record is kept only while the block's location still has solids at both sampled
            // heights; otherwise it is dropped and the move is checked normally.
            if (isEnclosed(ghostBlock.getLocation())) {
                // player left the recorded block while it is still enclosed: flag and set back into it
                if (!event.getPlayer().getLocation().getBlock().equals(ghostBlock)) {
                    if (flagViolation(event.getPlayer().getUniqueId(), 1, HackType.PHASE, event.getPlayer().getName() + StringDecoder.decrypt("") + ghostBlock.getType() + StringDecoder.decrypt("") + ghostBlock.getLocation().toVector().toString())) {
                        plugin.playerListener.setPlayerState(this, event.getPlayer());
                        // Teleports to the centre of the recorded block's top face (adding 0.5 to
                        // x and z), using cause UNKNOWN so onTeleport does not overwrite the
                        // stored location.
                        event.getPlayer().teleport(ghostBlock.getLocation().add(0.5, 0, 0.5), PlayerTeleportEvent.TeleportCause.UNKNOWN);
                        return;
                    }
                }
            } else {
                phaseBlocks.remove(event.getPlayer().getUniqueId());
            }
        }
        // The first checked move seeds the stored location with the starting point, so the later
        // lookups in this method find a value.
        if (!lastLocations.containsKey(event.getPlayer().getUniqueId())) {
            lastLocations.put(event.getPlayer().getUniqueId(), event.getFrom());
        }

        // Horizontal distance only; the vertical scan below runs just for moves whose horizontal
        // step is under 0.9.
        double xzDistanceAbs = Math.sqrt(Math.pow(event.getTo().getX() - event.getFrom().getX(), 2) + Math.pow(event.getTo().getZ() - event.getFrom().getZ(), 2));
        double yDistance = event.getTo().getY() - event.getFrom().getY();
        if (checkEnabled) {
            if (xzDistanceAbs < 0.9) {
                // Falls of more than one block in one move: the blocks between the start and the
                // end are scanned for solids.
                if (yDistance < -1) {
                    Location loc = event.getFrom().clone();
                    // scan the blocks passed on the way down, at most 10
                    int yTarget = (int) loc.getY() - 10;
                    // Caps the scan at the destination. Example: from y 70.0 to 65.0, the target
                    // 60 is raised to 65, and blocks at y 69, 68, 67 and 66 are tested.
                    if (yTarget <= event.getTo().getY())
                        yTarget = (int) event.getTo().getY();

                    // Steps down before the first test, so the block the player starts in is never
                    // checked.
                    Block b = loc.subtract(0, 1, 0).getBlock();
                    while (loc.getY() > yTarget) {
                        if (CollisionUtils.isSolid(b)) {
                            if (flagViolation(event.getPlayer().getUniqueId(), 1, HackType.PHASE, event.getPlayer().getName() + StringDecoder.decrypt("") + b.getType() + StringDecoder.decrypt("") + b.getLocation().toVector().toString())) {
                                // The timestamp makes the early return above hold the player at
                                // the stored location on later moves.
                                lastPhaseTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
                                phaseBlocks.remove(event.getPlayer().getUniqueId());
                                plugin.playerListener.setPlayerState(this, event.getPlayer());

                                // Goes back to the stored location, not to event.getFrom(); cause
                                // UNKNOWN keeps this set-back out of onTeleport.
                                event.getPlayer().teleport(lastLocations.get(event.getPlayer().getUniqueId()), PlayerTeleportEvent.TeleportCause.UNKNOWN);
                                return;
                            }
                        }

                        b = loc.subtract(0, 1, 0).getBlock();
                    }
                } else if (yDistance > 1) {
                    // Rises of more than one block are scanned the same way, one block at a time.
                    Location loc = event.getFrom().clone();
                    // scan the blocks passed on the way up, at most 10
                    int yTarget = (int) loc.getY() + 10;
                    // Example: from y 70.0 to 75.0, the target 80 is lowered to 75, and the loop
                    // tests y 71 through 75, which includes the destination's block level.
                    if (yTarget >= event.getTo().getY())
                        yTarget = (int) event.getTo().getY();

                    while (loc.getY() < yTarget) {
                        // Unlike the downward scan, the step happens first in each pass, so the
                        // starting block is again skipped.
                        Block b = loc.add(0, 1, 0).getBlock();
                        if (CollisionUtils.isSolid(b)) {
                            if (flagViolation(event.getPlayer().getUniqueId(), 1, HackType.PHASE, event.getPlayer().getName() + StringDecoder.decrypt("") + b.getType() + StringDecoder.decrypt("") + b.getLocation().toVector().toString())) {
                                lastPhaseTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
                                phaseBlocks.remove(event.getPlayer().getUniqueId());
                                plugin.playerListener.setPlayerState(this, event.getPlayer());
                                event.getPlayer().teleport(lastLocations.get(event.getPlayer().getUniqueId()), PlayerTeleportEvent.TeleportCause.UNKNOWN);
                                return;
                            }
                        }
                    }
                }
            }
        }

        // Computed before the destination test because the branch for solid destinations needs it.
        boolean fromClear = isClearOfSolids(event.getFrom());
        if (isClearOfSolids(event.getTo())) {
            // The destination is free: update the stored location
            Location storedLocation = lastLocations.get(event.getPlayer().getUniqueId());

            // A grounded destination with no liquid at any sampled point is stored directly, but
            // only while the stored location differs from the move's start.
            if (isClearOfLiquids(event.getTo()) && onGround) {
                if (!storedLocation.equals(event.getFrom())) {
                    lastLocations.put(event.getPlayer().getUniqueId(), event.getTo().clone());
                }
                return;
            }

            // In the air or in liquid, the stored location only moves forward after the player
            // drifts more than distanceLimit from it.
            Location flaggedLoc = event.getTo().clone();
            double distanceSquared;
            try {
                distanceSquared = storedLocation.distanceSquared(flaggedLoc);
            } catch (IllegalArgumentException ex) {
                // the locations are in different worlds
                lastLocations.put(event.getPlayer().getUniqueId(), flaggedLoc);
                return;
            }

            // Example: with distanceLimit 3, stored (0,64,0) and destination (3,64,1), the squared
            // distance 10 exceeds 9, so the destination is stored unless the stored location
            // equals the start.
            if (distanceSquared > distanceLimit * distanceLimit && !storedLocation.equals(event.getFrom())) {
                lastLocations.put(event.getPlayer().getUniqueId(), flaggedLoc);
            }
            return;
        }

        // The destination has a solid at some sampled point; coming from clear space, this counts
        // as entering a block.
        if (fromClear) {
            // Moved from free space into a solid block
            if (!flagViolation(event.getPlayer().getUniqueId(), 1, HackType.PHASE, event.getPlayer().getName() + StringDecoder.decrypt("") + event.getTo().getBlock().getType() + StringDecoder.decrypt("") + event.getTo().getBlock().getLocation().toVector().toString())) {
                return;
            }
            // The recorded block is dropped so the enclosure rule does not pull the player back
            // into it after the set-back.
            phaseBlocks.remove(event.getPlayer().getUniqueId());
            plugin.playerListener.setPlayerState(this, event.getPlayer());

            event.getPlayer().teleport(lastLocations.get(event.getPlayer().getUniqueId()), PlayerTeleportEvent.TeleportCause.UNKNOWN);
            // Set after the teleport, unlike in the vertical scans; from the next move on, the
            // player is held at the stored location.
            lastPhaseTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
            return;
        }

        // A move between two positions with solids that starts fully enclosed records the player's
        // current block for the enclosure check at the top of checkMove.
        if (isEnclosed(event.getFrom())) {
            phaseBlocks.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation().getBlock());
        }
    }

    /**
     * Checks that no point around a player's feet, waist and head at the given location is in a solid block.
     *
     * @param location A not null Location
     * @return True if none of the sampled points is solid.
     */
    public static boolean isClearOfSolids(Location location) {
        // Samples 24 offsets: the centre edges and corners of a square with half-width 0.3 in x
        // and z, at heights 0, 0.9 and 1.68 above the location.
        Position data = new Position(location);

        // Stops at the first offset that CollisionUtils reports as solid; the order of the tests
        // does not affect the result.
        if (CollisionUtils.isSolid(data.getBlockPlus(0, 0, 0.3D))) return false;
        if (CollisionUtils.isSolid(data.getBlockPlus(0.3D, 0, 0))) return false;
        if (CollisionUtils.isSolid(data.getBlockPlus(0, 0, -0.3D))) return false;
        if (CollisionUtils.isSolid(data.getBlockPlus(-0.3D, 0, 0))) return false;
        if (CollisionUtils.isSolid(data.getBlockPlus(-0.3D, 0, -0.3D))) return false;
        if (CollisionUtils.isSolid(data.getBlockPlus(-0.3D, 0, 0.3D))) return false;
        if (CollisionUtils.isSolid(data.getBlockPlus(0.3D, 0, -0.3D))) return false;
        if (CollisionUtils.isSolid(data.getBlockPlus(0.3D, 0, 0.3D))) return false;

        if (CollisionUtils.isSolid(data.getBlockPlus(0, 1.68D, 0.3D))) return false;
        if (CollisionUtils.isSolid(data.getBlockPlus(0.3D, 1.68D, 0))) return false;
        if (CollisionUtils.isSolid(data.getBlockPlus(0, 1.68D, -0.3D))) return false;
        if (CollisionUtils.isSolid(data.getBlockPlus(-0.3D, 1.68D, 0))) return false;
        if (CollisionUtils.isSolid(data.getBlockPlus(-0.3D, 1.68D, -0.3D))) return false;
        if (CollisionUtils.isSolid(data.getBlockPlus(-0.3D, 1.68D, 0.3D))) return false;
        if (CollisionUtils.isSolid(data.getBlockPlus(0.3D, 1.68D, -0.3D))) return false;
        if (CollisionUtils.isSolid(data.getBlockPlus(0.3D, 1.68D, 0.3D))) return false;

        if (CollisionUtils.isSolid(data.getBlockPlus(0, 0.9D, 0.3D))) return false;
        if (CollisionUtils.isSolid(data.getBlockPlus(0.3D, 0.9D, 0))) return false;
        if (CollisionUtils.isSolid(data.getBlockPlus(0, 0.9D, -0.3D))) return false;
        if (CollisionUtils.isSolid(data.getBlockPlus(-0.3D, 0.9D, 0))) return false;
        if (CollisionUtils.isSolid(data.getBlockPlus(-0.3D, 0.9D, -0.3D))) return false;
        if (CollisionUtils.isSolid(data.getBlockPlus(-0.3D, 0.9D, 0.3D))) return false;
        if (CollisionUtils.isSolid(data.getBlockPlus(0.3D, 0.9D, -0.3D))) return false;
        if (CollisionUtils.isSolid(data.getBlockPlus(0.3D, 0.9D, 0.3D))) return false;

        return true;
    }

    /**
     * Checks that no point around a player's feet, waist and head at the given location is in a fluid.
     *
     * @param location A not null Location
     * @return True if none of the sampled points is a fluid.
     */
    public static boolean isClearOfLiquids(Location location) {
        // Uses the same 24 offsets as isClearOfSolids, but tests them with BlockUtils.isLiquid.
        Position data = new Position(location);

        if (BlockUtils.isLiquid(data.getBlockPlus(0, 0, 0.3D))) return false;
        if (BlockUtils.isLiquid(data.getBlockPlus(0.3D, 0, 0))) return false;
        if (BlockUtils.isLiquid(data.getBlockPlus(0, 0, -0.3D))) return false;
        if (BlockUtils.isLiquid(data.getBlockPlus(-0.3D, 0, 0))) return false;
        if (BlockUtils.isLiquid(data.getBlockPlus(-0.3D, 0, -0.3D))) return false;
        if (BlockUtils.isLiquid(data.getBlockPlus(-0.3D, 0, 0.3D))) return false;
        if (BlockUtils.isLiquid(data.getBlockPlus(0.3D, 0, -0.3D))) return false;
        if (BlockUtils.isLiquid(data.getBlockPlus(0.3D, 0, 0.3D))) return false;

        if (BlockUtils.isLiquid(data.getBlockPlus(0, 1.68D, 0.3D))) return false; // head
        if (BlockUtils.isLiquid(data.getBlockPlus(0.3D, 1.68D, 0))) return false;
        if (BlockUtils.isLiquid(data.getBlockPlus(0, 1.68D, -0.3D))) return false;
        if (BlockUtils.isLiquid(data.getBlockPlus(-0.3D, 1.68D, 0))) return false;
        if (BlockUtils.isLiquid(data.getBlockPlus(-0.3D, 1.68D, -0.3D))) return false;
        if (BlockUtils.isLiquid(data.getBlockPlus(-0.3D, 1.68D, 0.3D))) return false;
        if (BlockUtils.isLiquid(data.getBlockPlus(0.3D, 1.68D, -0.3D))) return false;
        if (BlockUtils.isLiquid(data.getBlockPlus(0.3D, 1.68D, 0.3D))) return false;

        if (BlockUtils.isLiquid(data.getBlockPlus(0, 0.9D, 0.3D))) return false; // torso
        if (BlockUtils.isLiquid(data.getBlockPlus(0.3D, 0.9D, 0))) return false;
        if (BlockUtils.isLiquid(data.getBlockPlus(0, 0.9D, -0.3D))) return false;
        if (BlockUtils.isLiquid(data.getBlockPlus(-0.3D, 0.9D, 0))) return false;
        if (BlockUtils.isLiquid(data.getBlockPlus(-0.3D, 0.9D, -0.3D))) return false;
        if (BlockUtils.isLiquid(data.getBlockPlus(-0.3D, 0.9D, 0.3D))) return false;
        if (BlockUtils.isLiquid(data.getBlockPlus(0.3D, 0.9D, -0.3D))) return false;
        if (BlockUtils.isLiquid(data.getBlockPlus(0.3D, 0.9D, 0.3D))) return false;

        return true;
    }

    /**
     * Checks if every point around a player's feet and just above head height at the given location is in a solid block.
     *
     * @param location A not null Location
     * @return True if all sampled points are solid, false otherwise.
     */
    public static boolean isEnclosed(Location location) {
        // Samples 16 offsets over a wider square with half-width 0.4, and only at feet level and
        // at 2.01 above; the middle height is not tested.
        Position data = new Position(location);

        // Any sampled point that is not solid makes the location count as open.
        if (!CollisionUtils.isSolid(data.getBlockPlus(0, 0, 0.4D))) return false;
        if (!CollisionUtils.isSolid(data.getBlockPlus(0.4D, 0, 0))) return false;
        if (!CollisionUtils.isSolid(data.getBlockPlus(0, 0, -0.4D))) return false;
        if (!CollisionUtils.isSolid(data.getBlockPlus(-0.4D, 0, 0))) return false;
        if (!CollisionUtils.isSolid(data.getBlockPlus(-0.4D, 0, -0.4D))) return false;
        if (!CollisionUtils.isSolid(data.getBlockPlus(-0.4D, 0, 0.4D))) return false;
        if (!CollisionUtils.isSolid(data.getBlockPlus(0.4D, 0, -0.4D))) return false;
        if (!CollisionUtils.isSolid(data.getBlockPlus(0.4D, 0, 0.4D))) return false;

        // At 2.01 the samples fall in the block above a two-block-tall space, so a player standing
        // in a gap with solid ground and ceiling can pass this test.
        if (!CollisionUtils.isSolid(data.getBlockPlus(0, 2.01D, 0.4D))) return false;
        if (!CollisionUtils.isSolid(data.getBlockPlus(0.4D, 2.01D, 0))) return false;
        if (!CollisionUtils.isSolid(data.getBlockPlus(0, 2.01D, -0.4D))) return false;
        if (!CollisionUtils.isSolid(data.getBlockPlus(-0.4D, 2.01D, 0))) return false;
        if (!CollisionUtils.isSolid(data.getBlockPlus(-0.4D, 2.01D, -0.4D))) return false;
        if (!CollisionUtils.isSolid(data.getBlockPlus(-0.4D, 2.01D, 0.4D))) return false;
        if (!CollisionUtils.isSolid(data.getBlockPlus(0.4D, 2.01D, -0.4D))) return false;
        if (!CollisionUtils.isSolid(data.getBlockPlus(0.4D, 2.01D, 0.4D))) return false;

        return true;
    }

    /**
     * Updates the last location cache when a player is teleported.
     */
    @EventHandler
    public void onTeleport(PlayerTeleportEvent event) {
        // Set-backs in checkMove use cause UNKNOWN, so they leave the timestamps and the recorded
        // block alone; any other cause resets them.
        if (!event.getCause().equals(PlayerTeleportEvent.TeleportCause.UNKNOWN)) { // setbacks of this check use UNKNOWN and are skipped
            updateLocation(event.getPlayer(), event.getTo());
        }
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        // A respawn reseeds the stored location with the respawn point and releases any hold.
        updateLocation(event.getPlayer(), event.getRespawnLocation());
    }

    /**
     * Releases the hold from lastPhaseTimes, stores the new location and forgets the recorded
     * block, so the next move is checked from a fresh start.
     */
    private void updateLocation(Player player, Location l) {
        lastPhaseTimes.remove(player.getUniqueId());
        lastLocations.put(player.getUniqueId(), l);
        phaseBlocks.remove(player.getUniqueId());
    }

    /**
     * Clears the exemptions, stored locations, timestamps and recorded blocks, but leaves
     * pendingReset untouched.
     */
    public void reset() {
        exemptPlayers.clear();
        lastLocations.clear();
        lastPhaseTimes.clear();
        phaseBlocks.clear();
    }

    // PhaseState, which PositionCacheListener reads through the accessors below
    @Override
    public ConcurrentMap<UUID, Long> phaseTimes() {
        // Returns the live map, so changes made by callers affect the hold rule in checkMove.
        return lastPhaseTimes;
    }

    @Override
    public Map<UUID, Location> lastLocations() {
        // Returns the live map that checkMove reads for set-backs and the pending-reset target.
        return lastLocations;
    }

    @Override
    public int blockDistance() {
        return blockDistance;
    }

    @Override
    public Set<UUID> pendingReset() {
        // This class only reads and removes entries; a player is added to it through this accessor
        // by another PhaseState reader.
        return pendingReset;
    }

    /**
     * Raw-typed static helpers that only delegate to the PhaseState accessors of the object passed
     * in.
     */
    static ConcurrentMap getPhaseTimes(PhaseState phaseCheck) {
        return phaseCheck.phaseTimes();
    }

    static Map getLastLocations(PhaseState phaseCheck) {
        return phaseCheck.lastLocations();
    }

    static int getBlockDistance(PhaseState phaseCheck) {
        return phaseCheck.blockDistance();
    }

    static Set getPendingReset(PhaseState phaseCheck) {
        return phaseCheck.pendingReset();
    }

    /**
     * Passes the count straight to the inherited reduceViolationLevel for the given player.
     */
    static void flagPlayer(PhaseCheck c, UUID uuid, int drops) {
        c.reduceViolationLevel(uuid, drops);
    }

    // The plugin 017's OnlinePlayerTask2, its repeating level step (its OnlinePlayerTask, out), reads the online
    // players from (LevelStepOwner)
    public AAC getAAC() {
        // Supplies the plugin to LevelStepOwner callers such as the OnlinePlayerTask2 scheduled in
        // the constructor.
        return plugin;
    }
}
