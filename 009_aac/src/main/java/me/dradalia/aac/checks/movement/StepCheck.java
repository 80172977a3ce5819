/*
 * Flags upward moves that fit a step pattern and rise higher than a configured limit. When the
 * move is flagged, the player is sent back to where the move started. checkMove only acts when
 * both position and orientation changed.
 */
package me.dradalia.aac.checks.movement;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.MoveListener;
import me.dradalia.aac.checks.ViolationManager;

import org.bukkit.GameMode;
import org.bukkit.event.player.PlayerMoveEvent;

public final class StepCheck extends ViolationManager implements MoveListener {
    private double maxStepHeight = 0.9;

    public StepCheck(AAC plugin) {
        super(plugin);

        maxStepHeight = this.plugin.getConfig().getDouble(TextDecoder.decode(""), maxStepHeight);
    }

    // true only for players outside creative and spectator who are not flying and ride nothing
    @Override
    public boolean isExempt(PlayerMoveEvent event) {
        return (event.getPlayer().getGameMode() != GameMode.CREATIVE)
                && (event.getPlayer().getGameMode() != GameMode.SPECTATOR)
                && (!event.getPlayer().isFlying())
                && (event.getPlayer().getVehicle() == null);
    }

    @Override
    public void checkMove(PlayerMoveEvent event, boolean modifiedPosition, boolean modifiedOrientation) {
        if (!modifiedPosition) {
            return;
        }
        if (modifiedOrientation) {
            double diffY = event.getTo().getY() - event.getFrom().getY();
            // addViolation is tested last, so a violation is recorded only for a patterned rise
            // above the limit. For example, with a limit of 0.9, a rise of 1.0 is flagged.
            if (isStepMovement(diffY) && diffY > maxStepHeight
                    && addViolation(event.getPlayer().getUniqueId(), 1, HackType.STEP, event.getPlayer().getName() + TextDecoder.decode("") + diffY)) {
                event.setTo(event.getFrom());
            }
        }
    }

    private boolean isStepMovement(double diffY) {
        if (diffY <= 0) {
            return false;
        }
        if (diffY % 1 == 0) {
            return true;
        }
        // whole blocks plus 1/16 above one block
        if (((diffY - 0.0625) % 1 == 0) && (diffY > 1)) {
            // For example, 1.0625 minus 0.0625 is 1.0, which leaves remainder zero.
            return true;
        }
        // multiples of 1/8 above one block
        if ((diffY % 0.125 == 0) && (diffY > 1)) {
            // For example, 1.375 is eleven eighths, so it matches. A rise of 0.5 is also a
            // multiple of 0.125, but diffY > 1 rejects it.
            return true;
        }
        // Other rises, such as 0.6 or 1.3, are never flagged.
        return false;
    }
}
