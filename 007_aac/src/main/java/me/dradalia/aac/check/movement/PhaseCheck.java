/*
 * Detects players whose movement takes them through solid blocks and snaps them back to a stored
 * checkpoint. Each move goes through checkMove in a fixed order: a queued reset first, then the
 * hold on a recorded violation, then the block the player was last found enclosed in, then a scan
 * of the column on steep vertical moves, and finally a comparison of solid samples around the body
 * at the origin and the destination. Per-player state lives in UUID-keyed collections: the
 * checkpoint location, the violation timestamp, the remembered enclosing block and the
 * pending-reset set. The same collection objects are handed to the packet listener and the
 * repeating task through the PhaseState accessors and the static helpers. Teleport and respawn
 * events clear the violation and move the checkpoint.
 */
package me.dradalia.aac.check.movement;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.checks.MoveListener;
import me.dradalia.aac.Position;
import me.dradalia.aac.reflect.CollisionUtils;
import me.dradalia.aac.LevelStepOwner;
import me.dradalia.aac.OnlinePlayerTask2;
import me.dradalia.aac.tasks.PhaseState;
import me.dradalia.aac.tasks.PositionCacheListener;
import me.dradalia.aac.util2.BlockUtils;
import me.dradalia.aac.bootstrap.DynamicInvoker2;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public final class PhaseCheck extends Check
        implements MoveListener, PhaseState, LevelStepOwner {
    /**
     * UUIDs skipped by isExempt; filled by no code here and emptied by clearAll.
     */
    private Set<UUID> exemptPlayers = new HashSet<UUID>();
    /**
     * Per-player checkpoint that players are snapped back to; it advances only on clear moves that
     * get far enough from it, so it lags behind normal walking.
     */
    private Map<UUID, Location> lastLocations = new HashMap<UUID, Location>();
    /**
     * Millisecond timestamp of the last flagged violation; while a player has an entry, every move
     * is sent back to the checkpoint until resetPlayer or clearAll removes it.
     */
    private ConcurrentMap<UUID, Long> violationTimes = new ConcurrentHashMap<>();
    /**
     * Players whose next move is replaced by the checkpoint; an entry is consumed by that one
     * move.
     */
    private Set<UUID> pendingResets = new HashSet<>();
    /**
     * Block the player was last found fully enclosed in; leaving it while it stays enclosed is
     * flagged.
     */
    private Map<UUID, Block> lastBlocks = new HashMap<>();
    /**
     * Exposed as blockDistance() to the PhaseState users; not read by the move logic here.
     */
    private int blockLimit = 500;
    /**
     * Distance in blocks a clear move must reach from the checkpoint before the checkpoint moves;
     * compared squared, so the default 3.0 means 9.
     */
    private double maxDistance = 3.0;
    /**
     * Turns the vertical column scans in checkMove on or off.
     */
    private boolean verticalCheck = true;

    public PhaseCheck(AAC plugin) {
        super(plugin);
        // Each setting falls back to its current field value, so a missing key keeps 500, 3.0 and
        // true.
        blockLimit = this.plugin.getConfig().getInt(MessageKeys.decode(""), this.blockLimit);
        maxDistance = this.plugin.getConfig().getDouble(MessageKeys.decode(""), this.maxDistance);
        verticalCheck = this.plugin.getConfig().getBoolean(MessageKeys.decode(""), this.verticalCheck);
        // The listener watches client position and look packets and server position packets, and
        // gets this check as its PhaseState.
        PositionCacheListener listener = new PositionCacheListener(this, this.plugin, PacketType.Play.Client.POSITION, PacketType.Play.Client.POSITION_LOOK, PacketType.Play.Client.LOOK, PacketType.Play.Server.POSITION);
        // Keeping the listener in packetListeners alongside registering it with ProtocolLibrary
        // leaves a handle for removing it later.
        packetListeners.add(listener);
        ProtocolLibrary.getProtocolManager().addPacketListener(listener);
        // Runs OnlinePlayerTask2 on the main thread after a 69-tick delay and then every 47 ticks;
        // the id goes into taskIds so the task can be cancelled.
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new OnlinePlayerTask2(this), 69L, 47L));
    }

    @Override
    public boolean isExempt(final PlayerMoveEvent event) {
        // Returns true only when the player has no vehicle, is in neither spectator nor creative
        // mode, is not in exemptPlayers and DynamicInvoker2.checkPlayer returns false; any failed
        // condition falls through to false.
        if (event.getPlayer().getVehicle() == null) {
            if (!(event.getPlayer().getGameMode() == GameMode.SPECTATOR)) {
                if (!(event.getPlayer().getGameMode() == GameMode.CREATIVE)) {
                    if (!(exemptPlayers.contains(event.getPlayer().getUniqueId()))) {
                        if (!DynamicInvoker2.checkPlayer(event.getPlayer())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void checkMove(PlayerMoveEvent event, boolean normal, boolean relative) {
        // A queued reset beats every other step: the move goes to the checkpoint, the entry is
        // dropped, and no detection runs this move.
        if (pendingResets.contains(event.getPlayer().getUniqueId())) {
            event.setTo(lastLocations.get(event.getPlayer().getUniqueId()));
            pendingResets.remove(event.getPlayer().getUniqueId());
            return;
        }

        // Hold the player back while a violation is recorded
        if (violationTimes.containsKey(event.getPlayer().getUniqueId())) {
            event.setTo(lastLocations.get(event.getPlayer().getUniqueId()));
            return;
        }

        // Check the block the player was last stuck inside
        if (lastBlocks.containsKey(event.getPlayer().getUniqueId())) {
            Block last = lastBlocks.get(event.getPlayer().getUniqueId());
            // The test uses the block's own corner location, so it asks whether the stored block
            // position is still walled in, not where the player stands now.
            if (isEnclosed(last.getLocation())) {
                if (!event.getPlayer().getLocation().getBlock().equals(last)) {
                    if (flag(event.getPlayer().getUniqueId(), 1, HackType.PHASE, event.getPlayer().getName() + MessageKeys.decode("") + last.getType() + MessageKeys.decode("") + last.getLocation().toVector().toString())) {
                        // Placing the player at the block's centre, offset 0.5 on X and Z, returns
                        // them to the enclosure they left; no violation time is recorded on this
                        // path.
                        event.setTo(last.getLocation().add(0.5, 0, 0.5));
                        return;
                    }
                }
            } else {
                // The block is no longer enclosed; stop tracking it
                lastBlocks.remove(event.getPlayer().getUniqueId());
            }
        }

        // Track player location
        if (!lastLocations.containsKey(event.getPlayer().getUniqueId())) {
            // The first move seen for a player seeds the checkpoint with the origin, so later
            // steps always find a stored location.
            lastLocations.put(event.getPlayer().getUniqueId(), event.getFrom());
        }

        double diffY = event.getTo().getY() - event.getFrom().getY();
        // For a move from (0, 64, 0) to (0.3, 60, 0.4), diffXZ is sqrt(0.09 + 0.16) = 0.5 and
        // diffY is -4, which selects the downward scan.
        double diffXZ = Math.sqrt(Math.pow(event.getTo().getX() - event.getFrom().getX(), 2) + Math.pow(event.getTo().getZ() - event.getFrom().getZ(), 2));

        // Scan the blocks passed through on a large, mostly vertical move
        if (verticalCheck && diffXZ < 0.9 && diffY < -1) {

            // Cloning keeps the scan's repeated subtract calls from moving the event's own origin.
            Location location = event.getFrom().clone();
            // The scan stops at most 10 blocks below the origin. From Y 70.5 to Y 55, 60 > 55
            // gives a limit of 60 and blocks 69 down to 60 are checked; to Y 65 instead, the limit
            // is 65 and blocks 69 to 65 are checked.
            int maxY = (int) location.getY() - 10 > event.getTo().getY() ? (int) location.getY() - 10 : (int) event.getTo().getY();
            // Location.subtract changes location itself, so this takes the block directly below
            // the origin and leaves location one block lower for the loop test.
            Block currentFoot = location.subtract(0, 1, 0).getBlock();
            while (location.getY() > maxY) {
                // Flag on solid block
                if (CollisionUtils.isSolid(currentFoot)) {
                    if (flag(event.getPlayer().getUniqueId(), 1, HackType.PHASE, event.getPlayer().getName() + MessageKeys.decode("") + currentFoot.getType() + MessageKeys.decode("") + currentFoot.getLocation().toVector().toString())) {
                        // Storing the time starts the hold applied near the top of checkMove, so
                        // the player stays at the checkpoint on every later move.
                        violationTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
                        lastBlocks.remove(event.getPlayer().getUniqueId());
                        event.setTo(lastLocations.get(event.getPlayer().getUniqueId()));
                        return;
                    }
                }
                // Steps one block down; the loop ends once location is no longer above the limit.
                currentFoot = location.subtract(0, 1, 0).getBlock();
            }
        } else if (verticalCheck && diffXZ < 0.9 && diffY > 1) {
            Location location = event.getFrom().clone();
            // The scan reaches at most 10 blocks above the origin. From Y 64.2 to Y 67.0, the
            // limit is 67 and blocks 65, 66 and 67 are checked before location reaches 67.2.
            int maxY = (int) location.getY() + 10 < event.getTo().getY() ? (int) location.getY() + 10 : (int) event.getTo().getY();
            while (location.getY() < maxY) {
                // add changes location in place, so each pass moves one block up and checks the
                // block it lands in.
                Block currentTop = location.add(0, 1, 0).getBlock();

                // Flag on solid block
                if (CollisionUtils.isSolid(currentTop)) {
                    if (flag(event.getPlayer().getUniqueId(), 1, HackType.PHASE, event.getPlayer().getName() + MessageKeys.decode("") + currentTop.getType() + MessageKeys.decode("") + currentTop.getLocation().toVector().toString())) {
                        violationTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
                        lastBlocks.remove(event.getPlayer().getUniqueId());
                        event.setTo(lastLocations.get(event.getPlayer().getUniqueId()));
                        return;
                    }
                }
            }
        }

        // Mark whether the moves are clear.
        boolean blockedFrom = !isClear(event.getFrom());
        // isClear is true only when no sampled point is solid, so each blocked flag means at least
        // one solid sample.
        boolean blockedTo = !isClear(event.getTo());

        if (!blockedTo) {
            Location last = lastLocations.get(event.getPlayer().getUniqueId());
            // When no sample at the destination is liquid and the move is relative, the checkpoint
            // jumps to the destination unless it already equals the origin; the distance rule
            // below is skipped.
            if (isClearOfBlockType(event.getTo()) && relative) {
                if (!last.equals(event.getFrom())) {
                    lastLocations.put(event.getPlayer().getUniqueId(), event.getTo().clone());
                }
                return;
            }
            Location to = event.getTo().clone();
            double distanceSquared;
            try {
                distanceSquared = last.distanceSquared(to);
            } catch (IllegalArgumentException e) {
                // The locations are in different worlds
                lastLocations.put(event.getPlayer().getUniqueId(), to);
                return;
            }
            // The checkpoint moves only when the destination is more than maxDistance away. From
            // (0, 64, 0) with the default 3, a move to (2, 64, 2) gives 8 and keeps it, (3, 64, 0)
            // gives 9 and keeps it, and (2, 64, 3) gives 13 and moves it.
            if (distanceSquared > maxDistance * maxDistance && !last.equals(event.getFrom())) {
                lastLocations.put(event.getPlayer().getUniqueId(), to);
            }
            return;
        }

        // This is computed before the flag so that it is ready for the enclosure step below.
        boolean enclosedFrom = isEnclosed(event.getFrom());
        // A clear origin with a blocked destination means the move entered solid blocks; only a
        // true flag result resets the player and starts the hold.
        if (!blockedFrom) {
            if (flag(event.getPlayer().getUniqueId(), 1, HackType.PHASE, event.getPlayer().getName() + MessageKeys.decode("") + event.getTo().getBlock().getType() + MessageKeys.decode("") + event.getTo().getBlock().getLocation().toVector().toString())) {
                lastBlocks.remove(event.getPlayer().getUniqueId());
                event.setTo(lastLocations.get(event.getPlayer().getUniqueId()));
                violationTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
            }
            return;
        }

        // Remember the block the player is stuck inside
        if (enclosedFrom) {
            // When both ends are blocked nothing is flagged, but a fully enclosed origin makes the
            // player's current block the one checked near the top of later moves.
            lastBlocks.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation().getBlock());
        }
    }

    /**
     * Checks to make sure the player is not inside of solid blocks.
     */
    public static boolean isClear(Location location) {
        // Each method below samples the blocks returned by getBlockPlus at fixed offsets from this
        // position.
        Position flagUtil = new Position(location);
        boolean ret = false;

        // The 24 samples are 8 horizontal points at heights 0, 1.68 and 0.9: the four axis offsets
        // of 0.3 and the four diagonals. The chain stops at the first solid block.
        if (CollisionUtils.isSolid(flagUtil.getBlockPlus(0, 0, 0.3))) {
            ret = true;
        } else if (CollisionUtils.isSolid(flagUtil.getBlockPlus(0.3, 0, 0))) {
            ret = true;
        } else if (CollisionUtils.isSolid(flagUtil.getBlockPlus(0, 0, -0.3))) {
            ret = true;
        } else if (CollisionUtils.isSolid(flagUtil.getBlockPlus(-0.3, 0, 0))) {
            ret = true;
        } else if (CollisionUtils.isSolid(flagUtil.getBlockPlus(-0.3, 0, -0.3))) {
            ret = true;
        } else if (CollisionUtils.isSolid(flagUtil.getBlockPlus(-0.3, 0, 0.3))) {
            ret = true;
        } else if (CollisionUtils.isSolid(flagUtil.getBlockPlus(0.3, 0, -0.3))) {
            ret = true;
        } else if (CollisionUtils.isSolid(flagUtil.getBlockPlus(0.3, 0, 0.3))) {
            ret = true;
        } else if (CollisionUtils.isSolid(flagUtil.getBlockPlus(0, 1.68, 0.3))) {
            ret = true;
        } else if (CollisionUtils.isSolid(flagUtil.getBlockPlus(0.3, 1.68, 0))) {
            ret = true;
        } else if (CollisionUtils.isSolid(flagUtil.getBlockPlus(0, 1.68, -0.3))) {
            ret = true;
        } else if (CollisionUtils.isSolid(flagUtil.getBlockPlus(-0.3, 1.68, 0))) {
            ret = true;
        } else if (CollisionUtils.isSolid(flagUtil.getBlockPlus(-0.3, 1.68, -0.3))) {
            ret = true;
        } else if (CollisionUtils.isSolid(flagUtil.getBlockPlus(-0.3, 1.68, 0.3))) {
            ret = true;
        } else if (CollisionUtils.isSolid(flagUtil.getBlockPlus(0.3, 1.68, -0.3))) {
            ret = true;
        } else if (CollisionUtils.isSolid(flagUtil.getBlockPlus(0.3, 1.68, 0.3))) {
            ret = true;
        } else if (CollisionUtils.isSolid(flagUtil.getBlockPlus(0, 0.9, 0.3))) {
            ret = true;
        } else if (CollisionUtils.isSolid(flagUtil.getBlockPlus(0.3, 0.9, 0))) {
            ret = true;
        } else if (CollisionUtils.isSolid(flagUtil.getBlockPlus(0, 0.9, -0.3))) {
            ret = true;
        } else if (CollisionUtils.isSolid(flagUtil.getBlockPlus(-0.3, 0.9, 0))) {
            ret = true;
        } else if (CollisionUtils.isSolid(flagUtil.getBlockPlus(-0.3, 0.9, -0.3))) {
            ret = true;
        } else if (CollisionUtils.isSolid(flagUtil.getBlockPlus(-0.3, 0.9, 0.3))) {
            ret = true;
        } else if (CollisionUtils.isSolid(flagUtil.getBlockPlus(0.3, 0.9, -0.3))) {
            ret = true;
        } else if (CollisionUtils.isSolid(flagUtil.getBlockPlus(0.3, 0.9, 0.3))) {
            ret = true;
        }

        // Inverted so that true means no sample was solid.
        return !ret;
    }

    /**
     * Checks that none of the sampled points around the player's body match BlockUtils.isLiquid.
     */
    public static boolean isClearOfBlockType(Location location) {
        Position flagUtil = new Position(location);
        boolean ret = false;

        // These are the same 24 offsets as isClear, tested with BlockUtils.isLiquid; the chain
        // stops at the first liquid sample and true means none was liquid.
        if (BlockUtils.isLiquid(flagUtil.getBlockPlus(0, 0, 0.3))) {
            ret = true;
        } else if (BlockUtils.isLiquid(flagUtil.getBlockPlus(0.3, 0, 0))) {
            ret = true;
        } else if (BlockUtils.isLiquid(flagUtil.getBlockPlus(0, 0, -0.3))) {
            ret = true;
        } else if (BlockUtils.isLiquid(flagUtil.getBlockPlus(-0.3, 0, 0))) {
            ret = true;
        } else if (BlockUtils.isLiquid(flagUtil.getBlockPlus(-0.3, 0, -0.3))) {
            ret = true;
        } else if (BlockUtils.isLiquid(flagUtil.getBlockPlus(-0.3, 0, 0.3))) {
            ret = true;
        } else if (BlockUtils.isLiquid(flagUtil.getBlockPlus(0.3, 0, -0.3))) {
            ret = true;
        } else if (BlockUtils.isLiquid(flagUtil.getBlockPlus(0.3, 0, 0.3))) {
            ret = true;
        } else if (BlockUtils.isLiquid(flagUtil.getBlockPlus(0, 1.68, 0.3))) {
            ret = true;
        } else if (BlockUtils.isLiquid(flagUtil.getBlockPlus(0.3, 1.68, 0))) {
            ret = true;
        } else if (BlockUtils.isLiquid(flagUtil.getBlockPlus(0, 1.68, -0.3))) {
            ret = true;
        } else if (BlockUtils.isLiquid(flagUtil.getBlockPlus(-0.3, 1.68, 0))) {
            ret = true;
        } else if (BlockUtils.isLiquid(flagUtil.getBlockPlus(-0.3, 1.68, -0.3))) {
            ret = true;
        } else if (BlockUtils.isLiquid(flagUtil.getBlockPlus(-0.3, 1.68, 0.3))) {
            ret = true;
        } else if (BlockUtils.isLiquid(flagUtil.getBlockPlus(0.3, 1.68, -0.3))) {
            ret = true;
        } else if (BlockUtils.isLiquid(flagUtil.getBlockPlus(0.3, 1.68, 0.3))) {
            ret = true;
        } else if (BlockUtils.isLiquid(flagUtil.getBlockPlus(0, 0.9, 0.3))) {
            ret = true;
        } else if (BlockUtils.isLiquid(flagUtil.getBlockPlus(0.3, 0.9, 0))) {
            ret = true;
        } else if (BlockUtils.isLiquid(flagUtil.getBlockPlus(0, 0.9, -0.3))) {
            ret = true;
        } else if (BlockUtils.isLiquid(flagUtil.getBlockPlus(-0.3, 0.9, 0))) {
            ret = true;
        } else if (BlockUtils.isLiquid(flagUtil.getBlockPlus(-0.3, 0.9, -0.3))) {
            ret = true;
        } else if (BlockUtils.isLiquid(flagUtil.getBlockPlus(-0.3, 0.9, 0.3))) {
            ret = true;
        } else if (BlockUtils.isLiquid(flagUtil.getBlockPlus(0.3, 0.9, -0.3))) {
            ret = true;
        } else if (BlockUtils.isLiquid(flagUtil.getBlockPlus(0.3, 0.9, 0.3))) {
            ret = true;
        }

        return !ret;
    }

    /**
     * Checks whether every sampled point around the location is solid.
     */
    public static boolean isEnclosed(Location location) {
        Position flagUtil = new Position(location);
        // Starts true and turns false at the first sample that is not solid, so true needs all 16
        // samples to be solid.
        boolean ret = true;

        // The samples sit at 0.4 on the axes and diagonals, at the base height and at 2.01, so
        // they reach farther out and higher than the 0.3 and 1.68 used by isClear.
        if (!CollisionUtils.isSolid(flagUtil.getBlockPlus(0, 0, 0.4))) {
            ret = false;
        } else if (!CollisionUtils.isSolid(flagUtil.getBlockPlus(0.4, 0, 0))) {
            ret = false;
        } else if (!CollisionUtils.isSolid(flagUtil.getBlockPlus(0, 0, -0.4))) {
            ret = false;
        } else if (!CollisionUtils.isSolid(flagUtil.getBlockPlus(-0.4, 0, 0))) {
            ret = false;
        } else if (!CollisionUtils.isSolid(flagUtil.getBlockPlus(-0.4, 0, -0.4))) {
            ret = false;
        } else if (!CollisionUtils.isSolid(flagUtil.getBlockPlus(-0.4, 0, 0.4))) {
            ret = false;
        } else if (!CollisionUtils.isSolid(flagUtil.getBlockPlus(0.4, 0, -0.4))) {
            ret = false;
        } else if (!CollisionUtils.isSolid(flagUtil.getBlockPlus(0.4, 0, 0.4))) {
            ret = false;
        } else if (!CollisionUtils.isSolid(flagUtil.getBlockPlus(0, 2.01, 0.4))) {
            ret = false;
        } else if (!CollisionUtils.isSolid(flagUtil.getBlockPlus(0.4, 2.01, 0))) {
            ret = false;
        } else if (!CollisionUtils.isSolid(flagUtil.getBlockPlus(0, 2.01, -0.4))) {
            ret = false;
        } else if (!CollisionUtils.isSolid(flagUtil.getBlockPlus(-0.4, 2.01, 0))) {
            ret = false;
        } else if (!CollisionUtils.isSolid(flagUtil.getBlockPlus(-0.4, 2.01, -0.4))) {
            ret = false;
        } else if (!CollisionUtils.isSolid(flagUtil.getBlockPlus(-0.4, 2.01, 0.4))) {
            ret = false;
        } else if (!CollisionUtils.isSolid(flagUtil.getBlockPlus(0.4, 2.01, -0.4))) {
            ret = false;
        } else if (!CollisionUtils.isSolid(flagUtil.getBlockPlus(0.4, 2.01, 0.4))) {
            ret = false;
        }

        return ret;
    }

    /**
     * Make sure the player gets reset when teleporting
     */
    @EventHandler
    public void onTeleport(PlayerTeleportEvent event) {
        // Teleports with an UNKNOWN cause are ignored and keep any held violation; every other
        // cause moves the checkpoint to the destination.
        if (!event.getCause().equals(PlayerTeleportEvent.TeleportCause.UNKNOWN)) {
            resetPlayer(event.getPlayer(), event.getTo());
        }
    }

    /**
     * Make sure player gets reset when respawning
     */
    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        // Respawning moves the checkpoint to the respawn location and ends any hold.
        resetPlayer(event.getPlayer(), event.getRespawnLocation());
    }

    /**
     * Clean data for player
     *
     * @param player - The player to reset.
     * @param location - The location to reset to.
     */
    private void resetPlayer(Player player, Location location) {
        // Removing the timestamp ends the hold, setting the checkpoint makes the new location the
        // snap-back point, and dropping the block stops the enclosure check from pulling the
        // player back.
        violationTimes.remove(player.getUniqueId());
        lastLocations.put(player.getUniqueId(), location);
        lastBlocks.remove(player.getUniqueId());
    }

    public void clearAll() {
        // Empties the exemption set and the three per-player maps for every player at once.
        exemptPlayers.clear();
        lastLocations.clear();
        violationTimes.clear();
        lastBlocks.clear();
    }

    // PhaseState, which the position listener (011's tasks.PositionCacheListener) reads
    @Override
    public ConcurrentMap<UUID, Long> phaseTimes() {
        // Returns the live map itself, so entries added or removed by callers directly change the
        // hold used in checkMove.
        return violationTimes;
    }

    @Override
    public Map<UUID, Location> lastLocations() {
        // Returns the live checkpoint map that checkMove reads and writes.
        return lastLocations;
    }

    @Override
    public int blockDistance() {
        return blockLimit;
    }

    @Override
    public Set<UUID> pendingReset() {
        // Returns the live set, so a UUID added by any holder makes that player's next move a
        // snap-back to the checkpoint.
        return pendingResets;
    }

    static ConcurrentMap<UUID, Long> getViolationTimes(PhaseCheck check) {
        // These static helpers give code in the same package the same live collections and values
        // as the PhaseState methods, without going through the interface.
        return check.violationTimes;
    }

    static Map<UUID, Location> getLastLocations(PhaseCheck check) {
        return check.lastLocations;
    }

    static int getBlockLimit(PhaseCheck check) {
        return check.blockLimit;
    }

    static Set<UUID> getPendingResets(PhaseCheck check) {
        return check.pendingResets;
    }

    static void updateViolations(PhaseCheck check, UUID uuid, int amount) {
        // Passes the call on to this check's own updateViolations for the given player and amount.
        check.updateViolations(uuid, amount);
    }

    // The plugin 017's OnlinePlayerTask2, its repeating task, reads the online players from (LevelStepOwner)
    public AAC getAAC() {
        return plugin;
    }
}
