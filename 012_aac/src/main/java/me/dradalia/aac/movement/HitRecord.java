package me.dradalia.aac.movement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;

/**
 * Tracks one hit: where the hitter stood, the target's velocity at that moment, and how the
 * hitter's distance from that spot changes over later updates.
 */
public class HitRecord {
    /**
     * Distance from the hit location below which an approaching player is considered close.
     */
    public static final double STEP_THRESHOLD = 1.5;

    private final Location location;
    private final Vector velocity;
    /**
     * Starts at 0, so the first update can never count as approaching.
     */
    private double lastDistance;
    private final double initialDistance;
    private double maxDistance;
    private int idleTicks;
    private boolean moving;
    private boolean close;
    private boolean flagged;

    public HitRecord(Entity player, Entity target, boolean reach) {
        location = player.getLocation();
        // Result of the method looked up by this key, called on the player's location with the
        // target's location. It is also the starting value of maxDistance.
        initialDistance = invokeDouble(player.getLocation(), ReflectionHelper.arguments(target.getLocation()), 9794121709490871L);
        velocity = target.getVelocity();
        maxDistance = initialDistance;
        idleTicks = 0;
        moving = false;
        flagged = reach;
    }

    public Location getLocation() {
        return location;
    }

    public double getMaxDistance() {
        return maxDistance;
    }

    /**
     * Each call compares the new distance with the one before it; maxDistance only ever grows.
     */
    public void update(Location playerLocation) {
        double xDist = Math.pow(invokeDouble(location, ReflectionHelper.noArguments(), 19216081744521834L)
                - invokeDouble(playerLocation, ReflectionHelper.noArguments(), 19216081744521834L), 2);
        double zDist = Math.pow(invokeDouble(location, ReflectionHelper.noArguments(), 19562184414360120L)
                - invokeDouble(playerLocation, ReflectionHelper.noArguments(), 19562184414360120L), 2);
        // Root of the summed squared differences of two keyed reads, so never negative.
        double distance = Math.sqrt(xDist + zDist);

        if (distance > maxDistance) {
            maxDistance = distance;
        }

        if (distance < lastDistance && distance < STEP_THRESHOLD) {
            close = true;
        }

        updateState(distance < lastDistance);
        lastDistance = distance;
    }

    /**
     * Update the internal state based on a distance with the last location
     *
     * @param approaching Whether the new distance is shorter than the previous one.
     */
    private void updateState(boolean approaching) {
        // close latches: once set, moving and idleTicks stop changing.
        if (close) {
            return;
        }

        if (approaching) {
            if (moving) {
                close = true;
            }
        } else {
            // The first non-approaching update only sets moving, and each later one adds an idle
            // tick. For example, three such updates give idleTicks 2.
            if (moving) {
                idleTicks++;
            }

            moving = true;
        }
    }

    public int getIdleTicks() {
        return idleTicks;
    }

    public double getInitialDistance() {
        return initialDistance;
    }

    public Vector getVelocity() {
        return velocity;
    }

    public boolean isFlagged() {
        return flagged;
    }

    /**
     * Puts the distance tracking back to where the constructor starts it. 003's KnockbackCheckTask (and
     * 005's, 007's and 011's copies of that task) call it on a record just taken out of the pending
     * map, after reading its distances; no part holds it. The reach flag stays, as the task reads
     * isFlagged afterwards.
     */
    public void reset() {
        maxDistance = initialDistance;
        lastDistance = 0;
        idleTicks = 0;
        moving = false;
        close = false;
    }

    // Invokes the method looked up by key and returns its double result, rethrowing whatever it throws
    private static double invokeDouble(Object target, Object[] args, long key) {
        try {
            Method method = ReflectionHelper.method(key);
            try {
                // A null result would throw NullPointerException on unboxing, which is rethrown
                // like any other failure.
                return (Double) method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Unwrap so callers see the invoked method's own exception rather than the
                // reflection wrapper.
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast lets checked exceptions escape without a throws clause. The
     * RuntimeException return type lets callers write throw sneakyThrow(...) so the compiler sees
     * that path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
