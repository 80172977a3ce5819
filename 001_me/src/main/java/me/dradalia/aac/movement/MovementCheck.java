/*
 * Watches each player move for vertical motion that doesn't fit a normal jump arc, jumps that rise
 * too high, level hovering, repeated identical vertical steps and sudden drops, and moves the
 * player back whenever addViolation returns true. checkMovement runs four sub-checks in a fixed
 * order, each switched on by a flag read from the plugin config at construction. They share
 * per-player state in three UUID-keyed maps: a jump tick counter, a hover counter and the previous
 * vertical delta. A flight toggle clears one player's entries and reset clears everyone's.
 * revertMovement chooses the setback target from the fly check, the speed check or Setbacks,
 * according to the motion kind.
 */
package me.dradalia.aac.movement;

import static me.dradalia.aac.core.movement.StringDecoder.decode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.core.AbstractCheck;
import me.dradalia.aac.core.MoveHandler;
import me.dradalia.aac.util.math.MathUtil;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class MovementCheck extends AbstractCheck implements MoveHandler {
    /**
     * Per-player tick count since a tracked rise began, used as the switch key in checkMovement; a
     * missing entry means no rise is being followed.
     */
    private Map<UUID, Integer> flyTimes = new HashMap<>();

    /**
     * Per-player count of consecutive moves that pass the hover filter in the glide sub-check.
     */
    private Map<UUID, Integer> glideTimes = new HashMap<>();

    /**
     * Vertical delta of the player's previous processed move, read by the vertical sub-check and
     * overwritten at the end of every checkMovement call.
     */
    private Map<UUID, Double> lastDeltaY = new HashMap<>();
    private static final double TOLERANCE = 0.02d;
    /**
     * Index 0 is the expected first-tick rise; a first tick near index 1 or 2 stops tracking
     * instead.
     */
    private static final double[] jumpHeights = new double[] {0.42D, 0.33D, 0.16D};
    /**
     * Expected rises for tracked ticks 1 to 4 are 0.33, 0.24, 0.16 and 0.08; 0.27 is the ceiling
     * for every later tick.
     */
    private static final double jumpThreshold33 = 0.33D, jumpThreshold24 = 0.24D, jumpThreshold16 = 0.16D, jumpThreshold08 = 0.08D, jumpThreshold27 = 0.27D;

    /**
     * These values are the defaults when the config holds no entry.
     */
    private boolean flyEnabled = true, speedEnabled = true, glideEnabled = true, verticalEnabled = true;

    public MovementCheck(AAC plugin) {
        super(plugin);
        // The second argument is the fallback, so a missing key leaves the sub-check on.
        this.flyEnabled = this.plugin.getConfig().getBoolean(decode(""), flyEnabled);
        this.speedEnabled = this.plugin.getConfig().getBoolean(decode(""), speedEnabled);
        this.glideEnabled = this.plugin.getConfig().getBoolean(decode(""), glideEnabled);
        this.verticalEnabled = this.plugin.getConfig().getBoolean(decode(""), verticalEnabled);
        // CheckTask runs on the main thread, first after 1 tick and then every 27 ticks.
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new CheckTask(this), 1L, 27L);
    }

    @EventHandler
    public void onToggleFlight(PlayerToggleFlightEvent e) {
        // Drops all three entries so that counters from before the toggle don't judge the moves
        // after it.
        this.flyTimes.remove(e.getPlayer().getUniqueId());
        this.glideTimes.remove(e.getPlayer().getUniqueId());
        this.lastDeltaY.remove(e.getPlayer().getUniqueId());
    }

    @Override
    public void checkMovement(PlayerMoveEvent event, boolean moveLater, boolean moveSlow) {
        Player p = event.getPlayer();

        // Jump amplifier
        int jumpAmplifier = 0;
        // Check for potion effects
        for (PotionEffect effect : p.getActivePotionEffects()) {
            if (effect.getType().equals(PotionEffectType.JUMP)) {
                jumpAmplifier = effect.getAmplifier() + 1;
            }
        }

        // Positive means upward.
        double deltaY = event.getTo().getY() - event.getFrom().getY();
        double deltaX = event.getTo().getX() - event.getFrom().getX();
        double deltaZ = event.getTo().getZ() - event.getFrom().getZ();

        boolean inCobweb = isInCobweb(p);

        if (this.flyEnabled) {
            if (moveLater && !moveSlow) {
                // A new rise restarts tracking at tick 0 and replaces any count already running.
                if (deltaY > 0 && !isNearLiquid(p)) {
                    this.flyTimes.put(p.getUniqueId(), 0);
                }
            }
            // Removal happens before the lookup below, so a rise that starts on one of these moves
            // is never checked.
            if (moveSlow || SpeedCheck.isOnSpecialTerrain(p) || isNearLiquid(p) || isOnSlime(p) || inCobweb) {
                this.flyTimes.remove(p.getUniqueId());
            }
            if (this.flyTimes.containsKey(p.getUniqueId())) {
                // The switch uses the count from before the increment, and the next move sees time
                // + 1.
                int time = this.flyTimes.get(p.getUniqueId());
                this.flyTimes.put(p.getUniqueId(), time + 1);
                // Falling or level motion during ticks 0 to 3 is flagged; on tick 0 the switch may
                // record a second violation for the same move.
                if (deltaY <= 0 && time < 4) {
                    if (this.addViolation(p.getUniqueId(), 1, HackType.NORMALMOVEMENTS, p.getName() + decode("") + deltaY + decode(""))) {
                        this.revertMovement(event, MovementAction.FLY);
                    }
                }
                // Expected vertical motion for each tick of a jump
                switch (time) {
                    case 0: {
                        int jumpLevel = 0;
                        if (jumpAmplifier > 0) {
                            jumpLevel = jumpAmplifier;
                        }
                        // Expected first rise with a jump boost, for example Jump II gives
                        // jumpAmplifier 2, so 0.42 + 0.2 = 0.62.
                        double d = jumpHeights[0] + (jumpLevel / 10.0);
                        // A first tick near 0.33 or 0.16, within TOLERANCE as
                        // MathUtil.isRoughlyEqual judges it, ends tracking without a violation.
                        if (MathUtil.isRoughlyEqual(deltaY, jumpHeights[1], TOLERANCE) || MathUtil.isRoughlyEqual(deltaY, jumpHeights[2], TOLERANCE)) {
                            this.flyTimes.remove(p.getUniqueId());
                        } else if (MathUtil.isRoughlyEqual(deltaY, jumpThreshold08, TOLERANCE)) {
                            // A first tick near 0.08 moves the counter to 5, so later moves fall
                            // to the default branch and only the 0.27 ceiling applies.
                            this.flyTimes.put(p.getUniqueId(), 5);
                        } else if (MathUtil.isRoughlyEqual(deltaY, d, TOLERANCE)) {
                        } else if (this.addViolation(p.getUniqueId(), 1, HackType.NORMALMOVEMENTS, p.getName() + decode("") + deltaY + decode(""))) {
                            this.revertMovement(event, MovementAction.FLY);
                        }
                        // Under a jump effect, tracking ends after tick 0, because ticks 1 to 4
                        // compare against fixed, unboosted values.
                        if (jumpAmplifier > 0) {
                            this.flyTimes.remove(p.getUniqueId());
                        }
                        break;
                    }
                    case 1:
                        // Cases 1 to 4 each demand their own fixed rise, regardless of any jump
                        // effect.
                        if (!MathUtil.isRoughlyEqual(deltaY, jumpThreshold33, TOLERANCE)) {
                            if (this.addViolation(p.getUniqueId(), 1, HackType.NORMALMOVEMENTS, p.getName() + decode("") + deltaY + decode(""))) {
                                this.revertMovement(event, MovementAction.FLY);
                            }
                        }
                        break;
                    case 2:
                        if (!MathUtil.isRoughlyEqual(deltaY, jumpThreshold24, TOLERANCE)) {
                            if (this.addViolation(p.getUniqueId(), 1, HackType.NORMALMOVEMENTS, p.getName() + decode("") + deltaY + decode(""))) {
                                this.revertMovement(event, MovementAction.FLY);
                            }
                        }
                        break;
                    case 3:
                        if (!MathUtil.isRoughlyEqual(deltaY, jumpThreshold16, TOLERANCE)) {
                            if (this.addViolation(p.getUniqueId(), 1, HackType.NORMALMOVEMENTS, p.getName() + decode("") + deltaY + decode(""))) {
                                this.revertMovement(event, MovementAction.FLY);
                            }
                        }
                        break;
                    case 4:
                        if (!MathUtil.isRoughlyEqual(deltaY, jumpThreshold08, TOLERANCE)) {
                            if (this.addViolation(p.getUniqueId(), 1, HackType.NORMALMOVEMENTS, p.getName() + decode("") + deltaY + decode(""))) {
                                this.revertMovement(event, MovementAction.FLY);
                            }
                        }
                        break;
                    case 12:
                        // At tick 12, a rise near 0.42 sets the counter to 1, overriding the
                        // increment to 13, so the next move is checked as tick 1 of a new jump.
                        if (MathUtil.isRoughlyEqual(deltaY, jumpHeights[0], TOLERANCE)) {
                            this.flyTimes.put(p.getUniqueId(), 1);
                        }
                        break;
                    default:
                        // This branch covers ticks 5 to 11 and 13 upward; the counter keeps
                        // growing until a removal condition, a tick-0 exit, a new rise, a toggle
                        // or reset ends it.
                        if (deltaY > jumpThreshold27) {
                            if (this.addViolation(p.getUniqueId(), 1, HackType.NORMALMOVEMENTS, p.getName() + decode("") + time + decode("") + deltaY + decode(""))) {
                                this.revertMovement(event, MovementAction.FLY);
                            }
                        }
                        break;
                }
            }
        }
        if (this.speedEnabled) {
            // Runs only when both flags are true.
            if (moveLater && moveSlow) {
                if (jumpAmplifier <= 1) {
                    if (deltaY > 0.5625D) {
                        if (this.addViolation(p.getUniqueId(), 1, HackType.NORMALMOVEMENTS, p.getName() + decode("") + deltaY + decode(""))) {
                            // Uses the FLY setback even though this sub-check sits under the speed
                            // flag.
                            this.revertMovement(event, MovementAction.FLY);
                        }
                    }
                } else if (deltaY > jumpHeights[0] + (jumpAmplifier / 10.0)) {
                    if (this.addViolation(p.getUniqueId(), 1, HackType.NORMALMOVEMENTS, p.getName() + decode("") + deltaY + decode(""))) {
                        this.revertMovement(event, MovementAction.FLY);
                    }
                }
            }
        }
        if (this.glideEnabled) {
            // A move counts as hovering when both flags are false and the vertical change is
            // within 0.1 of zero.
            if (!moveLater && !moveSlow && MathUtil.isRoughlyEqual(0, deltaY, 0.1) && !inCobweb) {
                if (!this.glideTimes.containsKey(p.getUniqueId())) {
                    this.glideTimes.put(p.getUniqueId(), 0);
                }
                int time = this.glideTimes.get(p.getUniqueId());
                this.glideTimes.put(p.getUniqueId(), time + 1);
                // Three qualifying moves (time 0, 1, 2) pass. At time 3 and 4 a violation brings
                // the SPEED setback, and from 5 on it brings GLIDE.
                if (time > 2) {
                    if (this.addViolation(p.getUniqueId(), 1, HackType.NORMALMOVEMENTS, p.getName() + decode("") + time + decode("") + deltaY + decode(""))) {
                        if (time < 5) {
                            this.revertMovement(event, MovementAction.SPEED);
                        } else {
                            this.revertMovement(event, MovementAction.GLIDE);
                        }
                    }
                }
            } else {
                // Any move that doesn't qualify ends the streak.
                this.glideTimes.remove(p.getUniqueId());
            }
        }
        // Needs a stored previous delta, so the first move after a toggle or reset is skipped.
        if (this.verticalEnabled && this.lastDeltaY.containsKey(p.getUniqueId()) && !inCobweb) {
            double d = this.lastDeltaY.get(p.getUniqueId());
            // Exactly the same vertical motion twice in a row while in the air
            if (!moveLater && !moveSlow && deltaY == d) {
                if (this.addViolation(p.getUniqueId(), 1, HackType.NORMALMOVEMENTS, p.getName() + decode("") + deltaY + decode(""))) {
                    this.revertMovement(event, MovementAction.GLIDE);
                }
            }
            Vector vector = p.getVelocity();
            double velocityY = vector.getY();
            // Flags a single-move drop of more than 0.6 when the previous move fell less than 0.2
            // and the server velocity is above -0.4; for example d = -0.1, deltaY = -0.7 and
            // velocityY = -0.2 trigger it.
            if (velocityY > -0.4D && d > -0.2D && deltaY < -0.6D) {
                if (this.addViolation(p.getUniqueId(), 1, HackType.NORMALMOVEMENTS, p.getName() + decode("") + deltaY + decode(""))) {
                    this.revertMovement(event, MovementAction.GLIDE);
                }
            }
        }
        // Stored even when the vertical sub-check is off or the player is in a cobweb, so the next
        // call always compares against the move just made.
        this.lastDeltaY.put(p.getUniqueId(), deltaY);
    }

    /**
     * Returns false for flying, creative or spectator players, riders, players listed by
     * exemptions or chatListener, and velocities at or above 0.5; otherwise it returns true.
     */
    @Override
    public boolean isExempt(PlayerMoveEvent e) {
        // Is player flying? Ignore
        if (e.getPlayer().isFlying()) {
            return false;
        }
        // In creative or spectator mode? Ignore
        if (e.getPlayer().getGameMode() == GameMode.CREATIVE) {
            return false;
        }
        if (e.getPlayer().getGameMode() == GameMode.SPECTATOR) {
            return false;
        }
        // Riding a Vehicle? Ignore
        if (e.getPlayer().getVehicle() != null) {
            return false;
        }
        if (plugin.exemptions.isExempt(e.getPlayer()) || plugin.chatListener.isIgnored(e.getPlayer())) {
            return false;
        }
        // Exempt players with high velocity
        if (e.getPlayer().getVelocity().getY() >= 0.5 || Math.abs(e.getPlayer().getVelocity().getX()) >= 0.5 || Math.abs(e.getPlayer().getVelocity().getZ()) >= 0.5) {
            return false;
        }
        return true;
    }

    /**
     * FLY goes to FlyCheck's last location and SPEED to SpeedCheck's safe location, each falling
     * back to the move's origin when the lookup returns null; GLIDE is handed to Setbacks.apply.
     */
    private void revertMovement(PlayerMoveEvent event, MovementAction moveType) {
        switch (moveType) {
            case FLY:
                FlyCheck check = (FlyCheck) plugin.hackListener.getCheck(HackType.FLY);
                if (check != null) {
                    event.setTo(check.getLastLocation(event.getPlayer()));
                } else {
                    event.setTo(event.getFrom());
                }
                return;
            case SPEED:
                SpeedCheck speedCheck = (SpeedCheck) plugin.hackListener.getCheck(HackType.SPEED);
                if (speedCheck != null) {
                    event.setTo(speedCheck.getSafeLocation(event.getPlayer()));
                } else {
                    event.setTo(event.getFrom());
                }
                return;
            case GLIDE:
                Setbacks.apply(event.getPlayer(), event);
                return;
            default:
                return;
        }
    }

    /**
     * Clears the state of every player at once.
     */
    public void reset() {
        this.flyTimes.clear();
        this.glideTimes.clear();
        this.lastDeltaY.clear();
    }

    public static boolean isNearLiquid(Player p) {
        // BlockFace.values() includes SELF and the diagonal faces, so the block at the feet also
        // counts.
        Block pb = p.getLocation().getBlock();
        for (BlockFace face : BlockFace.values()) {
            Block pf = pb.getRelative(face);
            if (pf.isLiquid()) return true;
        }
        return false;
    }

    public static boolean isOnSlime(Player p) {
        // Tests the block one unit below the player's position.
        return p.getLocation().subtract((double) 0, (double) 1, (double) 0).getBlock().getType() == Material.SLIME_BLOCK;
    }

    public static boolean isInCobweb(Player p) {
        // Nine points 0.1 below the feet, at the center and offset 0.3 toward each side and
        // corner; the set stores once any block that several points share.
        Set<Block> blocks = new HashSet<>();
        blocks.add(p.getLocation().subtract((double) 0, (double) 0.1, (double) 0.3).getBlock());
        blocks.add(p.getLocation().subtract((double) 0.3, (double) 0.1, (double) 0).getBlock());
        blocks.add(p.getLocation().subtract((double) 0, (double) 0.1, (double) -0.3).getBlock());
        blocks.add(p.getLocation().subtract((double) -0.3, (double) 0.1, (double) 0).getBlock());
        blocks.add(p.getLocation().subtract((double) -0.3, (double) 0.1, (double) -0.3).getBlock());
        blocks.add(p.getLocation().subtract((double) -0.3, (double) 0.1, (double) 0.3).getBlock());
        blocks.add(p.getLocation().subtract((double) 0.3, (double) 0.1, (double) -0.3).getBlock());
        blocks.add(p.getLocation().subtract((double) 0.3, (double) 0.1, (double) 0.3).getBlock());
        blocks.add(p.getLocation().subtract((double) 0, (double) 0.1, (double) 0).getBlock());

        for (Block block : blocks) {
            // A sampled block that is a piston part, web or snow counts at once; after that, the
            // blocks one and two above are checked for web at body height.
            if (isPushingBlock(block)) return true;

            block = block.getRelative(BlockFace.UP);
            if (block.getType() == Material.WEB) return true;
            if (block.getRelative(BlockFace.UP).getType() == Material.WEB) return true;
        }

        return false;
    }

    /**
     * Returns true for piston parts and also for cobweb and snow.
     */
    private static boolean isPushingBlock(Block block) {
        if (block.getType() == Material.PISTON_BASE) return true;
        if (block.getType() == Material.PISTON_EXTENSION) return true;
        if (block.getType() == Material.PISTON_MOVING_PIECE) return true;
        if (block.getType() == Material.PISTON_STICKY_BASE) return true;
        if (block.getType() == Material.WEB) return true;
        if (block.getType() == Material.SNOW) return true;
        return false;
    }

    /**
     * Static pass-through to the given check's adjustViolations for the player's UUID.
     */
    static void adjustViolationsOf(MovementCheck check, UUID uuid, int amount) {
        check.adjustViolations(uuid, amount);
    }
}
