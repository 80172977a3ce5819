/*
 * Watches player moves for three patterns: a rise too tall for a step that starts and ends on the
 * ground, hovering in the air with almost no vertical change, and a sudden drop after slow
 * descent. Each pattern has its own flag read from config in the constructor. handleMove runs the
 * three checks in that order and only then stores the move's vertical delta in lastDeltaY, which
 * the drop check reads on the next move. A player's first hit of any check only adds them to
 * suspectedPlayers. Later hits report a violation, and when that report returns true punish
 * applies a setback chosen by MoveType.
 */
package me.dradalia.aac.tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.Check;
import me.dradalia.aac.checks.MoveCheck;
import me.dradalia.aac.linkage.ControlFlags;
import me.dradalia.aac.bootstrap.DoubleMath;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class MovementCheck2 extends Check implements MoveCheck {
    private Map<UUID, Integer> flyingTicks = new HashMap<>();
    /**
     * Count of consecutive airborne moves with near-zero vertical change, per player.
     */
    private Map<UUID, Integer> strikeCounts = new HashMap<>();
    /**
     * Vertical delta of each player's previous move, read by the drop check in handleMove.
     */
    private Map<UUID, Double> lastDeltaY = new HashMap<>();
    private static final double MOTION_EPSILON = 0.02;
    private static final double[] JUMP_HEIGHTS = new double[]{0.42, 0.33, 0.16};
    // Vertical motion per tick during a jump
    private static final double JUMP_TICK_2 = 0.33;
    private static final double JUMP_TICK_3 = 0.24;
    private static final double JUMP_TICK_4 = 0.16;
    private static final double JUMP_TICK_5 = 0.08;
    private static final double LOW_JUMP_MOTION = 0.27;
    private boolean checkFlight = true;
    private boolean checkMovement = true;
    private boolean checkGlide = true;
    private boolean checkVelocity = true;
    private boolean setbackEnabled = true;
    /**
     * Players who have hit a check at least once; unlike the maps, entries here are not removed by
     * a flight toggle or clearData.
     */
    private Set<UUID> suspectedPlayers = new HashSet<>();

    public MovementCheck2(AAC plugin) {
        super(plugin);

        // Each flag falls back to its field default when the config has no value for the key.
        this.checkFlight = this.plugin.getConfig().getBoolean(StringCipher.Decoder.decrypt(""), this.checkFlight);
        this.checkMovement = this.plugin.getConfig().getBoolean(StringCipher.Decoder.decrypt(""), this.checkMovement);
        this.checkGlide = this.plugin.getConfig().getBoolean(StringCipher.Decoder.decrypt(""), this.checkGlide);
        this.checkVelocity = this.plugin.getConfig().getBoolean(StringCipher.Decoder.decrypt(""), this.checkVelocity);
        this.setbackEnabled = this.plugin.getConfig().getBoolean(StringCipher.Decoder.decrypt(""), this.setbackEnabled);
        // Decay starts after 1 tick and repeats every 27 ticks; cache clearing starts after 22
        // ticks and repeats every 19.
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new ViolationDecayTask(this), 1L, 27L);
        this.taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new CacheClearTask(this), 22L, 19L));
    }

    @EventHandler
    public void onToggleFlight(PlayerToggleFlightEvent e) {
        // Forgetting these means the next move starts the hover count at zero and skips the drop
        // check once.
        this.flyingTicks.remove(e.getPlayer().getUniqueId());
        this.strikeCounts.remove(e.getPlayer().getUniqueId());
        this.lastDeltaY.remove(e.getPlayer().getUniqueId());
    }

    @Override
    public void handleMove(PlayerMoveEvent e, boolean fromGround, boolean toGround) {
        Player p = e.getPlayer();
        int jumpBoost = 0;
        // jumpBoost is the JUMP amplifier plus one, so amplifier 1 gives 2; with no such effect it
        // stays 0.
        for (PotionEffect effect : p.getActivePotionEffects()) {
            if (effect.getType().equals(PotionEffectType.JUMP)) {
                jumpBoost = effect.getAmplifier() + 1;
            }
        }

        double deltaY = e.getTo().getY() - e.getFrom().getY();
        double deltaX = e.getTo().getX() - e.getFrom().getX();
        double deltaZ = e.getTo().getZ() - e.getFrom().getZ();
        boolean inWeb = isInWeb(p);
        if (this.checkMovement && fromGround && toGround) {
            if (jumpBoost > 1) {
                // For jumpBoost 2, h = 2 / 10 + 0.42 = 0.62; jumpBoost 0 or 1 skips this branch
                // and uses the fixed 0.5625 limit below.
                double h = (double) jumpBoost / 10.0D + JUMP_HEIGHTS[0];
                if (deltaY > h) {
                    // First offence only marks the player as suspected
                    if (!this.suspectedPlayers.contains(p.getUniqueId())) {
                        this.suspectedPlayers.add(p.getUniqueId());
                    } else if (this.flagViolation(p.getUniqueId(), 1, HackType.NORMALMOVEMENTS, p.getName() + CacheClearTask.Decoder.decrypt("") + deltaY + CacheClearTask.Decoder.decrypt(""))) {
                        this.punish(e, MoveType.FLY);
                    }
                }
            } else if (deltaY > 0.5625D) {
                if (!this.suspectedPlayers.contains(p.getUniqueId())) {
                    this.suspectedPlayers.add(p.getUniqueId());
                } else if (this.flagViolation(p.getUniqueId(), 1, HackType.NORMALMOVEMENTS, p.getName() + CacheClearTask.Decoder.decrypt("") + deltaY + CacheClearTask.Decoder.decrypt(""))) {
                    this.punish(e, MoveType.FLY);
                }
            }
        }

        if (this.checkGlide) {
            // Counts moves that are fully airborne, not in a web or similar block, with deltaY
            // judged near zero by DoubleMath.approxEquals with 0.1.
            if (!fromGround && !toGround && DoubleMath.approxEquals(0.0D, deltaY, 0.1D) && !inWeb) {
                if (!this.strikeCounts.containsKey(p.getUniqueId())) {
                    this.strikeCounts.put(p.getUniqueId(), 0);
                }

                // ticks is the count before this move, so the first matching move reads 0 and
                // stores 1; the fourth in a row reads 3 and is the first to pass ticks > 2.
                int ticks = this.strikeCounts.get(p.getUniqueId());
                this.strikeCounts.put(p.getUniqueId(), ticks + 1);
                if (ticks > 2) {
                    if (!this.suspectedPlayers.contains(p.getUniqueId())) {
                        this.suspectedPlayers.add(p.getUniqueId());
                    } else if (this.flagViolation(p.getUniqueId(), 1, HackType.NORMALMOVEMENTS, p.getName() + CacheClearTask.Decoder.decrypt("") + ticks + CacheClearTask.Decoder.decrypt("") + deltaY + CacheClearTask.Decoder.decrypt(""))) {
                        // At ticks 3 the move is sent back through the speed check's safe
                        // location; from 4 on the GLIDE action handler is used.
                        if (ticks < 4) {
                            this.punish(e, MoveType.SPEED);
                        } else {
                            this.punish(e, MoveType.GLIDE);
                        }
                    }
                }
            } else {
                // Any move that breaks the pattern restarts the count from zero.
                this.strikeCounts.remove(p.getUniqueId());
            }
        }

        // Needs a delta from the previous move, so it is skipped on the first move after the map
        // entry was removed.
        if (this.checkVelocity && this.lastDeltaY.containsKey(p.getUniqueId()) && !inWeb) {
            double lastDelta = this.lastDeltaY.get(p.getUniqueId());
            // Flags a sudden drop: for example previous deltaY -0.1 and this move -0.8, while the
            // player's velocity Y is still above -0.4.
            if (p.getVelocity().getY() > -0.4D && lastDelta > -0.2D && deltaY < -0.6D) {
                if (!this.suspectedPlayers.contains(p.getUniqueId())) {
                    this.suspectedPlayers.add(p.getUniqueId());
                } else if (this.flagViolation(p.getUniqueId(), 1, HackType.NORMALMOVEMENTS, p.getName() + CacheClearTask.Decoder.decrypt("") + deltaY + CacheClearTask.Decoder.decrypt(""))) {
                    this.punish(e, MoveType.GLIDE);
                }
            }
        }

        // Stored last so the drop check above compares against the previous move rather than this
        // one.
        this.lastDeltaY.put(p.getUniqueId(), deltaY);
    }

    @Override
    public boolean isExempt(PlayerMoveEvent e) {
        if (e.getPlayer().isFlying()) {
            return false;
        }
        if (e.getPlayer().getGameMode() == GameMode.CREATIVE) {
            return false;
        }
        if (e.getPlayer().getGameMode() == GameMode.SPECTATOR) {
            return false;
        }
        Player player = e.getPlayer();
        if (player.getVehicle() != null) {
            return false;
        }
        for (Entity entity : e.getPlayer().getNearbyEntities(2.0D, 2.0D, 2.0D)) {
            if (entity.getType() == EntityType.BOAT || entity.getType() == EntityType.MINECART) {
                return false;
            }
        }
        if (this.plugin.blockListener.shouldIgnore(e.getPlayer())) {
            return false;
        }
        if (this.plugin.movementListener.shouldIgnore(e.getPlayer())) {
            return false;
        }
        return e.getPlayer().getVelocity().getY() < 0.5D
                && Math.abs(e.getPlayer().getVelocity().getX()) < 0.5D
                && Math.abs(e.getPlayer().getVelocity().getZ()) < 0.5D;
    }

    /**
     * With setbacks disabled, violations are still reported but the player is never moved.
     */
    private void punish(PlayerMoveEvent e, MoveType moveType) {
        if (!this.setbackEnabled) {
            return;
        }

        switch (moveType) {
            case FLY:
                // The setback is marked before the teleport to the stored setback location.
                this.plugin.playerListener.markSetback(this, e.getPlayer());
                e.getPlayer().teleport(this.plugin.playerListener.getSetbackLocation(e.getPlayer()), TeleportCause.UNKNOWN);
                break;
            case SPEED:
                // When no speed check is registered, the move is reverted to its start point
                // instead.
                MovementListener speedCheck = (MovementListener) this.plugin.checkManager.getCheck(HackType.SPEED);
                if (speedCheck != null) {
                    e.setTo(speedCheck.getSafeLocation(e.getPlayer()));
                } else {
                    e.setTo(e.getFrom());
                }
                break;
            case GLIDE:
                ActionHandler.apply(e.getPlayer(), e, this, this.plugin);
                break;
            default:
        }
    }

    /**
     * Only the per-player maps are emptied; suspectedPlayers keeps its entries.
     */
    public void clearData() {
        this.flyingTicks.clear();
        this.strikeCounts.clear();
        this.lastDeltaY.clear();
    }

    /**
     * Tests the neighbour in each BlockFace direction of the block at the player's location.
     */
    public static boolean isInLiquid(Player p) {
        Block locBlock = p.getLocation().getBlock();
        for (BlockFace face : BlockFace.values()) {
            if (locBlock.getRelative(face).isLiquid()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOnSlimeBlock(Player p) {
        // Looks at the block one unit below the player's location.
        return p.getLocation().subtract(0.0D, 1.0D, 0.0D).getBlock().getType() == Material.SLIME_BLOCK;
    }

    public static boolean isInWeb(Player player) {
        // A Set, so sample points that land in the same block are tested only once.
        Set<Block> blocks = new HashSet<>();
        ControlFlags nmsBlocks = new ControlFlags(player.getLocation());
        // Nine points 0.1 above the feet are sampled: the centre, four at 0.3 along each axis and
        // four at the diagonal corners, each passed as offsets to getRelativeBlock.
        blocks.add(nmsBlocks.getRelativeBlock(0.0D, 0.1D, 0.3D));
        blocks.add(nmsBlocks.getRelativeBlock(0.3D, 0.1D, 0.0D));
        blocks.add(nmsBlocks.getRelativeBlock(0.0D, 0.1D, -0.3D));
        blocks.add(nmsBlocks.getRelativeBlock(-0.3D, 0.1D, 0.0D));
        blocks.add(nmsBlocks.getRelativeBlock(-0.3D, 0.1D, -0.3D));
        blocks.add(nmsBlocks.getRelativeBlock(-0.3D, 0.1D, 0.3D));
        blocks.add(nmsBlocks.getRelativeBlock(0.3D, 0.1D, -0.3D));
        blocks.add(nmsBlocks.getRelativeBlock(0.3D, 0.1D, 0.3D));
        blocks.add(nmsBlocks.getRelativeBlock(0.0D, 0.1D, 0.0D));

        for (Block blc : blocks) {
            // Pistons, webs and snow at foot level also return true, so the result covers more
            // than webs.
            if (isSpecialBlock(blc)) {
                return true;
            }

            // Webs are checked in the two blocks above the feet
            Block above = blc.getRelative(BlockFace.UP);
            if (above.getType() == Material.WEB || above.getRelative(BlockFace.UP).getType() == Material.WEB) {
                return true;
            }
        }

        return false;
    }

    private static boolean isSpecialBlock(Block block) {
        return block.getType() == Material.PISTON_BASE
                || block.getType() == Material.PISTON_EXTENSION
                || block.getType() == Material.PISTON_MOVING_PIECE
                || block.getType() == Material.PISTON_STICKY_BASE
                || block.getType() == Material.WEB
                || block.getType() == Material.SNOW;
    }

    // Used by the scheduled tasks of this check
    static void decayViolations(MovementCheck2 check, UUID uuid, int amount) {
        // Delegates to the inherited decreaseViolations with the given amount.
        check.decreaseViolations(uuid, amount);
    }

    /**
     * Returns the live set itself, so removing a player through it makes their next offence only
     * mark them again.
     */
    static Set<UUID> getSuspectedPlayers(MovementCheck2 check) {
        return check.suspectedPlayers;
    }
}
