package me.dradalia.aac;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.bukkit.Location;
import org.bukkit.event.player.PlayerMoveEvent;
import org.junit.Test;

/**
 * Part 002: RotationCheck samples rotations within 10 ticks of a hit; its yaw delta is wrapped by 003's
 * AngleUtil.normalizeAngle (its angleDifference), whose static initializer links its call sites through a
 * bootstrap method named by a hidden string: the first sampled move stops there.
 */
public class Part002Test {

    @Test
    public void aSampledMoveStopsAtTheAngleHelper() {
        RotationCheck check = new RotationCheck(message -> fail("an alert was raised"), null);
        check.onDamage(null, 100);
        try {
            check.onMove(new PlayerMoveEvent(null, new Location(null, 0, 0, 0, 0, 0), new Location(null, 0, 0, 0, 20, 1)),
                    (char) 0, 1, 1, 105);
            fail();
        } catch (LinkageError e) {
            assertTrue(String.valueOf(e), String.valueOf(e).contains("AngleUtil"));
        }
    }
}
