package me.dradalia.aac.checks;

import org.bukkit.event.player.PlayerMoveEvent;

// A check that is handed each move: held by no file; written from the checks that implement it (SpeedCheck,
// FlightCheck, MovementCheck2, StepCheck, PlayerVisibility override these two).
public interface MoveListener {

    // True when the move should be checked.
    boolean isExempt(PlayerMoveEvent event);

    void checkMove(PlayerMoveEvent event, boolean xz, boolean y);
}
