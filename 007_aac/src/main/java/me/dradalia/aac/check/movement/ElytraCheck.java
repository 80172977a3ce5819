/*
 * Predicts each player's next elytra glide step from their previous one and flags moves that stray
 * from that prediction. handleMove keeps the last per-move displacement for each player in
 * lastMovements. The first recorded move is judged only by a horizontal speed cap. Later moves are
 * compared with a prediction built from the stored vector, the current look direction, and lift,
 * dive and drag factors. When shouldCheck rejects a player, it marks them exempt and drops their
 * stored vector. The exemption is lifted only by a move that misses the prediction without being
 * flagged.
 */
package me.dradalia.aac.check.movement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.bootstrap.DynamicInvoker;
import me.dradalia.aac.bootstrap.MathUtil;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.check.MoveListener;

import org.bukkit.GameMode;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.util.Vector;

/**
 * Check for illegal elytra movement
 * <p>
 * This check works by calculating a player's predicted movement for the next move
 */
public class ElytraCheck extends Check implements MoveListener {
    // Margin of error
    private double threshold = 0.05;
    // Set back flagged players
    private boolean punishEnabled = true;

    // Last movement
    private final Map<UUID, Vector> lastMovements = new HashMap<>();

    // Exempt players
    private final Set<UUID> exemptPlayers = new HashSet<>();

    public ElytraCheck(AAC aac) {
        super(aac);
        // Config values replace the field defaults of 0.05 and true.
        threshold = this.aac.getConfig().getDouble(ConfigKeys.m(""));
        punishEnabled = this.aac.getConfig().getBoolean(ConfigKeys.m(""));
        // The task starts after 50 ticks and repeats every 79 ticks; its id is kept in tasks.
        tasks.add(this.aac.getServer().getScheduler().scheduleSyncRepeatingTask(this.aac, new PlayerResetter(this), 50, 79));
    }

    /**
     * Move handler
     *
     * @param event move event
     */
    @Override
    public void handleMove(PlayerMoveEvent event, boolean wasAlreadyCancel, boolean wasAlreadyExecuted) {
        try {
            if (wasAlreadyCancel) return;
            if (wasAlreadyExecuted) return;

            // Calculate movement vector
            Vector movement = new Vector(event.getTo().getX() - event.getFrom().getX(),
                    event.getTo().getY() - event.getFrom().getY(), event.getTo().getZ() - event.getFrom().getZ());

            // Read before the put below, so this holds the previous move's displacement.
            Vector lastMovement = lastMovements.get(event.getPlayer().getUniqueId());

            // No movement recorded yet, but a fast horizontal move
            if (!lastMovements.containsKey(event.getPlayer().getUniqueId())) {
                // A first move of 0.5 on X flags, while 0.3 on both X and Z passes and is stored.
                // A flagged first move is never stored, so the player's next move is again treated
                // as a first move.
                if (Math.abs(movement.getX()) > 0.4 || Math.abs(movement.getZ()) > 0.4) {
                    if (!flag(event.getPlayer().getUniqueId(), 1, HackType.ELYTRAMOVE,
                            String.format(event.getPlayer().getName() + MessageKeys.y(""),
                                    movement.getX(), movement.getY(), movement.getZ(),
                                    0.0D, 0.0D, 0.0D))) {
                        // A false result from flag means no punishment is applied for this move.
                        return;
                    }
                    if (!punishEnabled) return;
                    // Setback happens only when the block under the player's feet is empty;
                    // otherwise the flagged move is simply let through.
                    if (!event.getPlayer().getLocation().subtract(0, 1, 0).getBlock().isEmpty()) {
                        return;
                    }
                    // Instant teleport setback
                    aac.listener.registerSetback(this, event.getPlayer());
                    // The player is pulled one block down and the move's destination is reset to
                    // its origin.
                    event.getPlayer().teleport(event.getPlayer().getLocation().subtract(0, 1, 0));
                    event.setTo(event.getFrom());
                    return;
                }
            }

            // Store for future checks
            lastMovements.put(event.getPlayer().getUniqueId(), movement);

            // No last movement? no check
            if (lastMovement == null) return;

            // Create backups
            Vector last = lastMovement.clone();

            // Unit look vector, so d2 below is 1 and Math.min(1.0D, d2 / 0.4D) is 1, leaving f1 as
            // cos² of the pitch.
            Vector look = lookVector(event.getPlayer().getLocation().getPitch(), event.getPlayer().getLocation().getYaw());
            // Pitch is in radians here; it is negative when the player looks up, which is what the
            // f < 0 branch tests.
            float f = event.getPlayer().getLocation().getPitch() * 0.017453292F;
            double d1 = Math.sqrt(look.getX() * look.getX() + look.getZ() * look.getZ());
            double d3 = Math.sqrt(last.getX() * last.getX() + last.getZ() * last.getZ());
            double d2 = look.length();
            float f1 = (float) Math.cos(f);
            f1 = (float) ((double) f1 * (double) f1 * Math.min(1.0D, d2 / 0.4D));
            // Gravity minus lift: at pitch 0, f1 is 1, so the predicted Y changes by -0.08 + 0.06
            // = -0.02.
            last.setY(last.getY() + -0.08D + f1 * 0.06D);

            // While falling, part of the fall becomes forward speed. For a last Y of -0.5 and f1
            // of 1, d5 is 0.05: Y rises to -0.45 and 0.05 is added along the horizontal look
            // direction.
            if (last.getY() < 0.0D && d1 > 0.0D) {
                double d5 = last.getY() * (-0.1D) * f1;
                last.setY(last.getY() + d5);
                last.setX(last.getX() + look.getX() * d5 / d1);
                last.setZ(last.getZ() + look.getZ() * d5 / d1);
            }

            // Looking up trades horizontal speed (d3) for climb, scaled by sin of the upward
            // pitch.
            if (f < 0.0F) {
                double d8 = d3 * (double) (-Math.sin(f)) * 0.04D;
                last.setY(last.getY() + d8 * 3.2D);
                last.setX(last.getX() - look.getX() * d8 / d1);
                last.setZ(last.getZ() - look.getZ() * d8 / d1);
            }

            if (d1 > 0.0D) {
                // Steers 10% of the way toward the look direction at the same horizontal speed.
                last.setX(last.getX() + (look.getX() / d1 * d3 - last.getX()) * 0.1D);
                last.setZ(last.getZ() + (look.getZ() / d1 * d3 - last.getZ()) * 0.1D);
            }

            // Initial drag
            last.setX(last.getX() * 0.99D);
            // Vertical drag (0.98) is stronger than horizontal drag (0.99).
            last.setY(last.getY() * 0.98D);
            last.setZ(last.getZ() * 0.99D);

            // Movement matches the prediction
            if (MathUtil.withinTolerance(last.getX(), movement.getX(), threshold)
                    && MathUtil.withinTolerance(last.getY(), movement.getY(), threshold / 1.5)
                    && MathUtil.withinTolerance(last.getZ(), movement.getZ(), threshold)) {
                // Vertical tolerance is tighter: threshold / 1.5, about 0.033 for a threshold of
                // 0.05.
                return;
            }

            // Slower than predicted horizontally with a matching vertical movement
            if (movement.getX() < last.getX()
                    && Math.abs(movement.getZ()) < Math.abs(last.getZ())
                    && MathUtil.withinTolerance(last.getY(), movement.getY(), threshold / 1.5)) {
                // X is compared with its sign, Z by magnitude, and Y must still fit the vertical
                // tolerance.
                return;
            }

            // Flag if needed
            if (!exemptPlayers.contains(event.getPlayer().getUniqueId())
                    && Math.abs(movement.getX()) < 0.5 && Math.abs(movement.getZ()) < 0.5) {
                // Only moves under 0.5 on both horizontal axes are flagged; faster misses fall
                // through and clear the exemption.
                boolean b = flag(event.getPlayer().getUniqueId(), 1, HackType.ELYTRAMOVE,
                        String.format(event.getPlayer().getName() + MessageKeys.y(""),
                                movement.getX(), movement.getY(), movement.getZ(),
                                last.getX(), last.getY(), last.getZ()));
                if (!b || !punishEnabled) return;
                // If the player is airborne they are pulled down and their stored vector is
                // dropped, so the next move restarts the sequence. If the block below is solid,
                // the move is cancelled instead.
                if (event.getPlayer().getLocation().subtract(0, 1, 0).getBlock().isEmpty()) {
                    // Instant teleport setback
                    aac.listener.registerSetback(this, event.getPlayer());
                    event.getPlayer().teleport(event.getPlayer().getLocation().subtract(0, 1, 0));
                    lastMovements.remove(event.getPlayer().getUniqueId());
                } else {
                    event.setTo(event.getFrom());
                }
                return;
            }

            // Reached only by a move that missed the prediction but was not flagged.
            exemptPlayers.remove(event.getPlayer().getUniqueId());
        } catch (NullPointerException e) {
            // Any NullPointerException inside the handler leaves this move unchecked.
            return;
        }
    }

    private Vector lookVector(float pitch, float yaw) {
        // The yaw is shifted by pi. At yaw 0 and pitch 0 the result is (0, 0, 1); at pitch -90 it
        // is (0, 1, 0).
        double cos = Math.cos(-yaw * 0.017453292F - Math.PI);
        double sin = Math.sin(-yaw * 0.017453292F - Math.PI);
        double horizontal = -Math.cos(-pitch * 0.017453292F);
        double vertical = Math.sin(-pitch * 0.017453292F);
        return new Vector(sin * horizontal, vertical, cos * horizontal);
    }

    @Override
    public boolean shouldCheck(PlayerMoveEvent event) {
        // A rejected player loses their stored vector and is exempted, so they cannot flag until a
        // non-flagging miss clears it.
        if (!DynamicInvoker.checkPlayer(event.getPlayer())) {
            exemptPlayers.add(event.getPlayer().getUniqueId());
            lastMovements.remove(event.getPlayer().getUniqueId());
            return false;
        }
        // Flying, spectating or dead players are skipped without changing any stored state.
        return !event.getPlayer().isFlying()
                && event.getPlayer().getGameMode() != GameMode.SPECTATOR
                && !event.getPlayer().isDead();
    }
}
