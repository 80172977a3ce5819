package me.dradalia.aac;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.event.player.PlayerMoveEvent;
import org.junit.Test;

/** Part 002: RotationCheck's rounds of 20 rotation samples taken within 10 ticks of a hit. */
public class Part002Test {
    private final List<AlertType> alerts = new ArrayList<>();
    private final RotationCheck check = new RotationCheck(message -> alerts.add(message.type), null);

    /** One round of 20 moves at the tick; yaw delta i+1 (the last one `lastYaw` instead), pitch delta (i+1)/2. */
    private void round(long tick, float lastYaw) {
        for (int i = 0; i < 20; i++) {
            float yaw = i == 19 ? lastYaw : i + 1;
            check.onMove(new PlayerMoveEvent(null, new Location(null, 0, 0, 0, 0, 0),
                    new Location(null, 0, 0, 0, yaw, (i + 1) / 2f)), (char) 0, 1, 1, tick);
        }
    }

    @Test
    public void fourRoundsOfDistinctDeltasRaiseOneAlert() {
        check.onDamage(null, 100);
        for (int r = 0; r < 3; r++) {
            round(105, 20);
        }
        assertEquals(0, alerts.size());
        round(105, 20);
        assertEquals(List.of(AlertType.T1), alerts);
    }

    @Test
    public void aRepeatedDeltaStartsTheCountAgain() {
        check.onDamage(null, 100);
        round(105, 20);
        round(105, 20);
        round(105, 1);
        round(105, 20);
        assertEquals(0, alerts.size());
    }

    @Test
    public void movesLaterThanTenTicksAfterTheHitAreNotSampled() {
        check.onDamage(null, 100);
        for (int r = 0; r < 4; r++) {
            round(111, 20);
        }
        assertEquals(0, alerts.size());
    }
}
