/*
 * Runs a background consumer that takes queued movement snapshots from the listener and checks
 * each horizontal move against a speed limit built from the player's state. The limit starts from
 * a walk value and is replaced or scaled by sneaking, sprinting, air, liquid, web, potion
 * amplifiers, walk speed and climbing. Vehicle moves are then checked straight away, while other
 * moves pass through jump, glide, knockback, trapdoor and sprint-count rules and a floor.
 * Per-player maps and sets held by the listener carry state between moves, such as liquid
 * counters, cleared players, last distances and sprint counts. Interrupting the thread through
 * shutdown ends the loop; other exceptions are logged and the loop resumes.
 */
package me.dradalia.aac.tasks;

import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.Check;
import me.dradalia.aac.bootstrap.DoubleMath;
import me.dradalia.aac.bootstrap.DynamicInvoker;
import me.dradalia.aac.util.data.DamageFilterHolder;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * The movement check thread. Checks movement data for everything that can be tested off the main thread.
 */
class MoveCheckThread extends Thread {
    /**
     * Listener that owns the event queue, the configured limits and all per-player state; every
     * access goes through its static accessors with this reference.
     */
    final MovementListener check;

    private MoveCheckThread(MovementListener check) {
        this.check = check;
    }

    @Override
    public void run() {
        // The outer loop restarts the inner consumer after a non-interrupt exception has been
        // logged at the bottom, so one failing move does not end the thread.
        while (true) try {
            while (true) {
                // take is the only call here that can raise InterruptedException, which the outer
                // catch turns into the exit path used by shutdown.
                final MoveState state = (MoveState) MovementListener.getEventQueue(this.check).take();
                PlayerMoveEvent moveEvent = state.moveEvent;

                // Skip moves without horizontal displacement
                if (DoubleMath.approxEquals(moveEvent.getFrom().getX(), moveEvent.getTo().getX(), 0.13)
                        && DoubleMath.approxEquals(moveEvent.getFrom().getZ(), moveEvent.getTo().getZ(), 0.13)) {
                    // 0.13 is passed as the tolerance on each axis, so a move is dropped here only
                    // when both X and Z pass that comparison.
                    continue;
                }

                // Per-move try: a NullPointerException from missing per-player data skips only
                // this move, and the inner loop keeps taking snapshots.
                try {
                    Player player = moveEvent.getPlayer();
                    // movement is the horizontal length of the velocity stored in the snapshot,
                    // while epsMovement is the distance actually travelled; a move from (0,0) to
                    // (3,4) in X/Z gives epsMovement 5.0. Only epsMovement is compared with the
                    // limit, and movement scales some limits further down.
                    double movement = Math.sqrt(Math.pow(state.velocity.getX(), 2.0) + Math.pow(state.velocity.getZ(), 2.0));
                    double epsMovement = Math.sqrt(Math.pow(moveEvent.getTo().getX() - moveEvent.getFrom().getX(), 2.0)
                            + Math.pow(moveEvent.getTo().getZ() - moveEvent.getFrom().getZ(), 2.0));

                    // A match from the head tracker counts as damaged, which disables the water
                    // and lava adjustments below.
                    boolean damaged = MovementListener.getHeadTracker(check).detector.matches(player);

                    final StringBuilder debugString = new StringBuilder();
                    debugString.delete(0, debugString.length());

                    // Reset sprint counts map
                    MovementListener.getSprintCountsMap(check).remove(moveEvent.getPlayer().getUniqueId());

                    // Precedence follows assignment order: each later matching state overwrites
                    // the value, so air beats sprint, sprint beats the checked-player value, which
                    // beats sneak, which beats walk.
                    double limit = MovementListener.getWalkSpeedLimit(check);

                    // The player's live sprint flag only adds debug text here; the limit uses the
                    // sprinting flag captured in the snapshot.
                    if (MovementListener.isDebugEnabled(check)) {
                        if (player.isSprinting()) {
                            debugString.append(StringCipher.decryptString(""));
                        }
                    }
                    if (player.isSneaking()) {
                        limit = MovementListener.getSneakSpeedLimit(check);
                        if (MovementListener.isDebugEnabled(check)) {
                            debugString.append(StringCipher.decryptString(""));
                        }
                    }
                    // The checked-player limit applies only when the DynamicInvoker test passes
                    // and the player is not in the exempt set.
                    if (DynamicInvoker.checkPlayer(player)) {
                        if (!MovementListener.getExemptPlayers(check).contains(player.getUniqueId())) {
                            limit = MovementListener.getCheckedPlayerSpeedLimit(check);
                            if (MovementListener.isDebugEnabled(check)) {
                                debugString.append(StringCipher.decryptString(""));
                            }
                        }
                    }
                    if (state.sprinting) {
                        limit = MovementListener.getSprintSpeedLimit(check);
                        if (MovementListener.isDebugEnabled(check)) {
                            debugString.append(StringCipher.decryptString(""));
                        }
                    }
                    if (state.inAir) {
                        limit = MovementListener.getAirSpeedLimit(check);
                        if (MovementListener.isDebugEnabled(check)) {
                            debugString.append(StringCipher.decryptString(""));
                        }
                    }

                    boolean inWater = state.inWater;
                    boolean depthStriderApplied = false;
                    // Water adjustments are skipped while flying or damaged; in that case any
                    // pending water counter is discarded by the else-if below.
                    if (inWater && !state.flying && !damaged) {
                        if (MovementListener.isDebugEnabled(check)) {
                            debugString.append(StringCipher.decryptString(""));
                        }
                        if (player.getInventory().getBoots() != null
                                && player.getInventory().getBoots().getEnchantmentLevel(Enchantment.DEPTH_STRIDER) > 0) {
                            depthStriderApplied = true;
                            // Depth Strider scales the current limit instead of replacing it:
                            // level 1 halves it, so 0.3 becomes 0.15, level 2 keeps 80 percent,
                            // and level 3 or higher leaves it unchanged. Without the enchantment
                            // the water limit replaces it.
                            switch (player.getInventory().getBoots().getEnchantmentLevel(Enchantment.DEPTH_STRIDER)) {
                                case 1:
                                    limit *= 0.5;
                                    if (MovementListener.isDebugEnabled(check)) {
                                        debugString.append(StringCipher.decryptString(""));
                                    }
                                    break;

                                case 2:
                                    limit *= 0.8;
                                    if (MovementListener.isDebugEnabled(check)) {
                                        debugString.append(StringCipher.decryptString(""));
                                    }
                                    break;

                                default:
                                    if (MovementListener.isDebugEnabled(check)) {
                                        debugString.append(StringCipher.decryptString(""));
                                    }
                                    break;
                            }
                        } else {
                            limit = MovementListener.getWaterSpeedLimit(check);
                        }
                    } else if (MovementListener.getExemptTicks(check).containsKey(player.getUniqueId())) {
                        MovementListener.getExemptTicks(check).remove(player.getUniqueId());
                    }

                    // Lava is handled only when no Depth Strider reduction was applied in water,
                    // so the two multipliers never stack; lava uses 0.6 for level 1 and 0.8 for
                    // level 2.
                    if (state.inLava && !depthStriderApplied && !damaged) {
                        if (MovementListener.isDebugEnabled(check)) {
                            debugString.append(StringCipher.decryptString(""));
                        }
                        if (player.getInventory().getBoots() != null
                                && player.getInventory().getBoots().getEnchantmentLevel(Enchantment.DEPTH_STRIDER) > 0) {
                            switch (player.getInventory().getBoots().getEnchantmentLevel(Enchantment.DEPTH_STRIDER)) {
                                case 1:
                                    limit *= 0.6;
                                    if (MovementListener.isDebugEnabled(check)) {
                                        debugString.append(StringCipher.decryptString(""));
                                    }
                                    break;

                                case 2:
                                    limit *= 0.8;
                                    if (MovementListener.isDebugEnabled(check)) {
                                        debugString.append(StringCipher.decryptString(""));
                                    }
                                    break;

                                default:
                                    if (MovementListener.isDebugEnabled(check)) {
                                        debugString.append(StringCipher.decryptString(""));
                                    }
                                    break;
                            }
                        } else {
                            limit = MovementListener.getLavaSpeedLimit(check);
                        }
                    }

                    // Count moves spent in water; past the maximum the player becomes exempt until leaving
                    if (MovementListener.getExemptTicks(check).containsKey(moveEvent.getPlayer().getUniqueId())) {
                        // Reaching the configured maximum sends an alert and moves the player from
                        // the counter map into the liquid-exempt set; below it the counter grows
                        // by one and the base limit replaces the current one.
                        if ((Integer) MovementListener.getExemptTicks(check).get(moveEvent.getPlayer().getUniqueId()) >= MovementListener.getMaxViolations(check)) {
                            MovementListener.getLimitNotifier(check).messages.sendAlert(moveEvent.getPlayer(), StringCipher.decryptString(""));
                            MovementListener.getExemptTicks(check).remove(moveEvent.getPlayer().getUniqueId());
                            MovementListener.getLiquidExemptPlayers(check).add(moveEvent.getPlayer().getUniqueId());
                        } else {
                            MovementListener.getExemptTicks(check).put(moveEvent.getPlayer().getUniqueId(),
                                    ((Integer) MovementListener.getExemptTicks(check).get(moveEvent.getPlayer().getUniqueId())).intValue() + 1);
                            limit = MovementListener.getBaseSpeedLimit(check);
                            if (MovementListener.isDebugEnabled(check)) {
                                debugString.append(StringCipher.decryptString(""));
                            }
                        }
                    } else {
                        // A fresh water entry starts the counter at 0 unless the player is already
                        // liquid-exempt, so the first move in water also uses the base limit.
                        if (inWater && !MovementListener.getLiquidExemptPlayers(check).contains(player.getUniqueId())) {
                            MovementListener.getExemptTicks(check).put(player.getUniqueId(), 0);
                            MovementListener.getEnterNotifier(check).messages.sendAlert(player, StringCipher.decryptString(""));
                            limit = MovementListener.getBaseSpeedLimit(check);
                            if (MovementListener.isDebugEnabled(check)) {
                                debugString.append(StringCipher.decryptString(""));
                            }
                        }
                        // Exemption ends only on a move in neither water nor lava while no counter
                        // exists; the leave alert is sent only in debug mode.
                        if (!inWater && !state.inLava) {
                            if (MovementListener.getLiquidExemptPlayers(check).contains(player.getUniqueId())) {
                                MovementListener.getLiquidExemptPlayers(check).remove(player.getUniqueId());
                                if (MovementListener.isDebugEnabled(check)) {
                                    MovementListener.getLeaveNotifier(check).messages.sendAlert(player, StringCipher.decryptString(""));
                                }
                            }
                        }
                    }

                    // Web replaces whatever limit was built so far but still passes through the
                    // potion and walk speed scaling below.
                    if (state.inWeb) {
                        limit = MovementListener.getWebSpeedLimit(check);
                        if (MovementListener.isDebugEnabled(check)) {
                            debugString.append(StringCipher.decryptString(""));
                        }
                    }

                    if (state.speedAmplifier >= 0) {
                        // Amplifiers are zero-based, hence the +1; with limit 0.3, amplifier 0 and
                        // a distance factor of 0.2 the limit becomes 0.3 + 0.3 × 1 × 0.2 = 0.36.
                        // Negative amplifiers skip this step.
                        limit += limit * (state.speedAmplifier + 1) * MovementListener.getDistanceFactor(check);
                        if (MovementListener.isDebugEnabled(check)) {
                            debugString.append(StringCipher.decryptString(""))
                                    .append(state.speedAmplifier + 1)
                                    .append(StringCipher.decryptString(""));
                        }
                    }
                    if (state.slowAmplifier >= 0) {
                        // Slowness works on the already boosted value; 0.36 with amplifier 1 and a
                        // factor of 0.15 becomes 0.36 − 0.36 × 2 × 0.15 = 0.252.
                        limit -= limit * (state.slowAmplifier + 1) * MovementListener.getSlowdownFactor(check);
                        if (MovementListener.isDebugEnabled(check)) {
                            debugString.append(StringCipher.decryptString(""))
                                    .append(state.slowAmplifier + 1)
                                    .append(StringCipher.decryptString(""));
                        }
                    }

                    // Scales by walk speed relative to the default of 0.2: 5 × 0.2 = 1 leaves the
                    // limit unchanged, while a walk speed of 0.4 doubles it.
                    limit = limit * 5.0 * player.getWalkSpeed();

                    // Climbable blocks, climbing, flying and snow all widen the limit by the
                    // configured distance multiplier.
                    if (DamageFilterHolder.isClimbable(state.block.getType()) || state.climbing || state.flying
                            || state.block.getType() == Material.SNOW) {
                        if (MovementListener.isDebugEnabled(check)) {
                            debugString.append(StringCipher.decryptString(""));
                        }
                        limit *= MovementListener.getDistanceMultiplier(check);
                    }

                    // Vehicle moves are judged here against the limit built so far and then
                    // skipped, so the jump, glide, knockback and sprint rules below only see
                    // vehicle moves whose player the glide tracker tracks.
                    if (state.inVehicle && !MovementListener.getGlideTracker(check).flightCheck.isTracked(player)) {
                        String string = debugString.toString();
                        if (MovementListener.isDebugEnabled(check)) {
                            MovementListener.getDebugNotifier(check).messages.sendAlert(player,
                                    StringCipher.decryptString("") + epsMovement + StringCipher.decryptString("") + limit
                                            + StringCipher.decryptString("") + string + StringCipher.decryptString(""));
                        }
                        // A first small overshoot only adds the player to the cleared set; later
                        // overshoots, or any excess above 0.8, are flagged with weight 2. With
                        // limit 1.0, epsMovement 1.5 flags only for an already cleared player,
                        // while 1.9 flags regardless.
                        if (epsMovement > limit) {
                            if (MovementListener.getClearedPlayers(check).contains(moveEvent.getPlayer().getUniqueId())
                                    || epsMovement - limit > 0.8) {
                                if (MovementListener.flagViolation(check, player.getUniqueId(), 2, HackType.SPEED,
                                        player.getName() + StringCipher.decryptString("") + epsMovement
                                                + StringCipher.decryptString("") + limit
                                                + StringCipher.decryptString("") + string)) {
                                    // When flagging returns true and a fly check is registered and
                                    // tracks the player, the move is left to that check; otherwise
                                    // the player is reset to the safe location and a distance
                                    // violation is recorded.
                                    Check flyCheck = MovementListener.getChecks(check).checkManager.getCheck(HackType.FLY);
                                    if (flyCheck != null && ((FlyCheck) MovementListener.getRegisteredChecks(check).checkManager
                                            .getCheck(HackType.FLY)).isTracked(moveEvent.getPlayer())) {
                                        continue;
                                    }
                                    MovementListener.resetSafeLocation(check, moveEvent.getPlayer());
                                    MovementListener.addDistanceViolation(check, player, epsMovement, limit);
                                }
                            } else {
                                MovementListener.getClearedPlayers(check).add(moveEvent.getPlayer().getUniqueId());
                            }
                        }
                        continue;
                    }

                    debugString.append(StringCipher.decryptString("")).append(movement).append(' ');
                    // Gliding comes from the timeout tracker's flight check and turns off the jump
                    // and trapdoor rules.
                    boolean gliding = MovementListener.getTimeoutTracker(check).flightCheck.isTracked(player);

                    // The current vertical delta replaces the stored one, ready for the player's
                    // next move.
                    Double previousVertical = (Double) MovementListener.getFlyDistances(check).get(player.getUniqueId());
                    double verticalDistance = moveEvent.getTo().getY() - moveEvent.getFrom().getY();
                    MovementListener.getFlyDistances(check).put(player.getUniqueId(), verticalDistance);

                    boolean countSprint = true;
                    // Unboxing throws NullPointerException when no last distance is stored, which
                    // skips the move through the catch at the end.
                    double lastDistance = (Double) MovementListener.getLastDistances(check).get(moveEvent.getPlayer().getUniqueId());
                    Long lastTime = (Long) MovementListener.getLastTimes(check).get(moveEvent.getPlayer().getUniqueId());
                    long elapsed;
                    // Without a recorded time the elapsed time is treated as unbounded, so the 100
                    // ms jump check does not hold back the jump branch.
                    if (lastTime != null) {
                        elapsed = System.currentTimeMillis() - lastTime;
                    } else {
                        elapsed = Long.MAX_VALUE;
                    }

                    // A jump rebuilds the limit with the speed and slow factors applied again plus
                    // twice the walk speed; limit 0.36, factor 0.2, speed amplifier 0, slow
                    // amplifier -1 (a zero term) and walk speed 0.2 give 0.432 + 0.4 = 0.832. A
                    // jump within that limit is kept out of sprint counting.
                    if (state.jumping && !gliding && elapsed > 100L) {
                        debugString.append(StringCipher.decryptString(""));
                        double base = limit;
                        double boosted = base + base * (MovementListener.getDistanceFactor(check) * (state.speedAmplifier + 1));
                        limit = boosted - boosted * (MovementListener.getSlowdownFactor(check) * (state.slowAmplifier + 1))
                                + player.getWalkSpeed() * 2.0F;
                        if (epsMovement <= limit) {
                            countSprint = false;
                        }
                    } else if (gliding && !MovementListener.getHitTracker(check).detector.matches(player)) {
                        debugString.append(StringCipher.decryptString(""));
                        countSprint = false;
                        // While gliding and not matched by the hit tracker, the limit becomes the
                        // larger of velocity length times timeout seconds and the last stored
                        // distance.
                        if (movement * MovementListener.getTimeoutSeconds(check) > lastDistance) {
                            limit = movement * MovementListener.getTimeoutSeconds(check);
                        } else {
                            limit = lastDistance;
                        }
                    } else if (MovementListener.getVelocityTracker(check).detector.matches(player)) {
                        debugString.append(StringCipher.decryptString(""));
                        countSprint = false;
                        DamageCause cause = MovementListener.getDamageTracker(check).detector.getDamageCause(player);
                        switch (cause) {
                            case FALL:
                            case VOID:
                                debugString.append(StringCipher.decryptString(""));
                                limit = MovementListener.getWalkSpeedLimit(check) * MovementListener.getDistanceMultiplier(check)
                                        + (Double) MovementListener.getLastDistances(check).get(player.getUniqueId())
                                        * MovementListener.getTimeoutSeconds(check);
                                break;
                            case ENTITY_ATTACK:
                                debugString.append(StringCipher.decryptString(""));
                                limit = MovementListener.getWalkSpeedLimit(check) * MovementListener.getDistanceMultiplier(check)
                                        + movement * 1.5 * MovementListener.getTimeoutSeconds(check);
                                break;
                            default:
                                limit = MovementListener.getWalkSpeedLimit(check) * MovementListener.getDistanceMultiplier(check) * 2.2;
                                break;
                        }
                    }

                    // Near a trapdoor, unless gliding or matched by the interaction tracker, the
                    // limit drops to the walk limit times the distance multiplier.
                    if (!gliding && !MovementListener.getInteractedTracker(check).detector.matches(moveEvent.getPlayer())
                            && DamageFilterHolder.isTrapdoor(moveEvent.getPlayer())) {
                        limit = MovementListener.getWalkSpeedLimit(check) * MovementListener.getDistanceMultiplier(check);
                    }

                    // A counted move gets a limit proportional to velocity length: an existing
                    // count is incremented and an absent one starts at 0. The count goes with 2.2
                    // and 1.5 into DoubleMath.scaleBy, speed and slow factors are applied, twice
                    // the walk speed and twice the earlier limit are added, and the sum is
                    // multiplied by movement. Zero velocity yields 0, leaving the floor below to
                    // decide.
                    if (countSprint) {
                        Map sprintCounts = MovementListener.getSprintCountsMap(check);
                        UUID uniqueId = player.getUniqueId();
                        if (sprintCounts.containsKey(uniqueId)) {
                            MovementListener.getSprintCountsMap(check).put(player.getUniqueId(),
                                    ((Integer) MovementListener.getSprintCountsMap(check).get(player.getUniqueId())).intValue() + 1);
                        } else {
                            sprintCounts.put(uniqueId, 0);
                        }
                        int sprintBoostCount = (Integer) MovementListener.getSprintCountsMap(check).get(moveEvent.getPlayer().getUniqueId());
                        debugString.append(StringCipher.decryptString("")).append(sprintBoostCount).append(' ');
                        double sprintCount = DoubleMath.scaleBy(2.2, 1.5,
                                ((Integer) MovementListener.getSprintCountsMap(check).get(moveEvent.getPlayer().getUniqueId())).intValue());
                        sprintCount = sprintCount + sprintCount * (MovementListener.getDistanceFactor(check) * (state.speedAmplifier + 1));
                        limit = movement * (sprintCount
                                - sprintCount * (MovementListener.getSlowdownFactor(check) * (state.slowAmplifier + 1))
                                + player.getWalkSpeed() * 2.0F
                                + limit * 2.0);
                    }

                    double finalLimit;
                    // Walk limit times distance multiplier is a floor that no rule above can go
                    // under; a computed 0.1 against a floor of 0.35 is raised to 0.35.
                    if (limit < MovementListener.getWalkSpeedLimit(check) * MovementListener.getDistanceMultiplier(check)) {
                        finalLimit = MovementListener.getWalkSpeedLimit(check) * MovementListener.getDistanceMultiplier(check);
                    } else {
                        finalLimit = limit;
                    }

                    String string = debugString.toString();
                    // Uses the same cleared-set rule as the vehicle path, but flags through the
                    // low-violation call with weight 1.
                    if (epsMovement > finalLimit) {
                        if (MovementListener.getClearedPlayers(check).contains(moveEvent.getPlayer().getUniqueId())
                                || epsMovement - finalLimit > 0.8) {
                            if (MovementListener.flagLowViolation(check, player.getUniqueId(), 1, HackType.SPEED,
                                    player.getName() + StringCipher.decryptString("") + epsMovement
                                            + StringCipher.decryptString("") + finalLimit
                                            + StringCipher.decryptString("") + string)) {
                                if (MovementListener.getActiveChecks(check).checkManager.getCheck(HackType.FLY) != null
                                        && ((FlyCheck) MovementListener.getLoadedChecks(check).checkManager
                                        .getCheck(HackType.FLY)).isTracked(moveEvent.getPlayer())) {
                                    continue;
                                }
                                MovementListener.resetSafeLocation(check, moveEvent.getPlayer());
                                MovementListener.addDistanceViolation(check, player, epsMovement, finalLimit);
                            }
                        } else {
                            MovementListener.getClearedPlayers(check).add(moveEvent.getPlayer().getUniqueId());
                        }
                    }
                    // Only vehicle moves whose player the glide tracker tracks get here, since
                    // other vehicle moves ended earlier; their sprint count is set back to 0.
                    if (state.inVehicle) {
                        MovementListener.getSprintCountsMap(check).put(player.getUniqueId(), 0);
                    }
                } catch (NullPointerException e) {
                    // Missing per-player data; this move is skipped
                }
            }
        } catch (InterruptedException e) {
            // Thread stopping
            MovementListener.getPlugin(check).getLogger().info(StringCipher.decryptString(""));
            // Returning ends run and the thread with it, which is how shutdown takes effect.
            return;
        } catch (Exception e) {
            // Any other exception is logged, then the outer loop goes back to taking snapshots.
            MovementListener.getPluginRef(check).getLogger().warning(StringCipher.decryptString(""));
        }
    }

    /**
     * Interrupts the thread so that run ends through its InterruptedException handler.
     */
    public void shutdown() {
        interrupt();
    }
}
