/*
 * Checks whether a player who damages another entity was facing it, by comparing the cosine
 * between the attacker's view direction and the direction to the target against 1. handleDamage
 * filters the event, measures distance, gets the cosine from angleCosine, then applies a
 * distance-scaled tolerance for player targets and a fixed tolerance for all targets. A failure
 * adds an ANGLE violation and may cancel the event, and a pass resets violations. Config keys, the
 * bypass permission and message fragments come from the shared encodedStrings table.
 */
package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.Check;
import me.dradalia.aac.checks.DamageCheck;
import me.dradalia.aac.linkage2.GeometryUtil;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.util.Vector;

public class DamageAngleCheck extends Check implements DamageCheck {
    /**
     * Allowed deviation of the cosine from 1 in the general check; overridden from config in the
     * constructor.
     */
    private double baseTolerance = 0.2;
    /**
     * Base value for player targets. It is scaled by 4 / distance, so with 0.1 at distance 4 the
     * tolerance is 0.1, and at distance 8 it is 0.05.
     */
    private double tightTolerance = 0.1;
    private boolean cancelOnFail = true;
    /**
     * Attacks closer than this many blocks are not checked.
     */
    private double minDistance = 3;

    public DamageAngleCheck(AAC plugin) {
        super(plugin);
        // Each config read falls back to the field's initial value when the key is absent. Table
        // entries 9 to 12 serve as the keys.
        baseTolerance = plugin.getConfig().getDouble(encodedStrings[9], baseTolerance);
        tightTolerance = plugin.getConfig().getDouble(encodedStrings[11], tightTolerance);
        cancelOnFail = plugin.getConfig().getBoolean(encodedStrings[12], cancelOnFail);
        minDistance = plugin.getConfig().getDouble(encodedStrings[10], minDistance);
    }

    @Override
    public void handleDamage(EntityDamageByEntityEvent event) {
        try {
            // Read once per event. With state 0, each cancelling path returns right after
            // cancelling, and a player target that passes the tight check returns before the
            // general check.
            int flowState = FlowControl.state;
            // Thorns damage is skipped because it is not dealt by an aimed hit.
            if (event.getCause().equals(DamageCause.THORNS)) return;

            // Only player damagers without the bypass permission in table entry 4 are checked,
            // which makes the cast below valid.
            if (event.getDamager().getType() == EntityType.PLAYER &&
                    !event.getDamager().hasPermission(encodedStrings[4])) {
                Player player = ((Player) event.getDamager());

                Location playerPosition = player.getLocation();
                Location entityPosition = event.getEntity().getLocation();

                // The reflected method is invoked on both locations with 1.0 and its result is
                // discarded, so only its effect on each location matters. angleCosine invokes the
                // same method on the same two objects again.
                Object[] obj0 = ReflectionHelper.args(1.0);
                Method m0 = ReflectionHelper.getMethod(10537513854346709L);
                try {
                    m0.invoke(playerPosition, obj0);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflection wrapper so the original exception reaches the outer
                    // catch.
                    throw e.getTargetException();
                }
                Object[] obj1 = ReflectionHelper.args(1.0);
                Method m1 = ReflectionHelper.getMethod(10537513854346709L);
                try {
                    m1.invoke(entityPosition, obj1);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }

                Object[] obj = ReflectionHelper.args(entityPosition);
                Method m = ReflectionHelper.getMethod(9794121709490871L);

                double distance = 0;
                try {
                    // The reflected method takes the target location and returns a Double, unboxed
                    // here into the distance.
                    distance = (Double) m.invoke(playerPosition, obj);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }

                if (distance < minDistance) return; // Skip attacks closer than the configured minimum distance

                double value = angleCosine(playerPosition, entityPosition);

                if (event.getEntity().getType() == EntityType.PLAYER) {
                    plugin.debugger.log(player, encodedStrings[2] + (1.0 - tightTolerance) + encodedStrings[7] + (1.0 + tightTolerance) + encodedStrings[8] + value);
                    // Because distance is at least minDistance, the default values give at most 4
                    // × 0.1 / 3 ≈ 0.133 here. The debug line above prints the unscaled range.
                    if (!GeometryUtil.isClose(value, 1, 4 * tightTolerance / distance)) {
                        // When addViolation returns false, the event stays uncancelled and
                        // violations are not reset.
                        if (!addViolation(player.getUniqueId(), 1, HackType.ANGLE, player.getName() + encodedStrings[1])) return;
                        if (!cancelOnFail) return;
                        event.setCancelled(true);
                        if (flowState == 0) return;
                    }
                    // Reached on a pass, or after a cancel when flowState is nonzero.
                    resetViolations(player.getUniqueId(), 1);
                    if (flowState == 0) return;
                }

                plugin.debugger.log(player, encodedStrings[3] + (1.0 - baseTolerance) + encodedStrings[0] + (1.0 + baseTolerance) + encodedStrings[5] + value);
                // Applies to every target type, using the fixed base tolerance without distance
                // scaling.
                if (!GeometryUtil.isClose(value, 1, baseTolerance)) {
                    if (!addViolation(player.getUniqueId(), 1, HackType.ANGLE, player.getName() + encodedStrings[6])) return;
                    if (!cancelOnFail) return;
                    event.setCancelled(true);
                    if (flowState == 0) return;
                }
                resetViolations(player.getUniqueId(), 1);
            }
        } catch (Throwable t) {
            // Rethrows any Throwable unchecked, so handleDamage needs no throws clause.
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns the dot product of the unit vector from attacker to target with a direction vector
     * taken from a Location derived from the attacker. When that direction has length 1, the
     * result is the cosine of the angle between them: 1 when aimed straight at the target and 0 at
     * 90 degrees.
     */
    public static double angleCosine(Location attacker, Location attacked) {
        try {
            Object[] obj = ReflectionHelper.args(1.0);
            Method method = ReflectionHelper.getMethod(10537513854346709L);
            try {
                method.invoke(attacker, obj);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] o = ReflectionHelper.args(1.0);
            Method m = ReflectionHelper.getMethod(10537513854346709L);
            try {
                m.invoke(attacked, o);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            Object[] obj2 = ReflectionHelper.noArgs();
            Method m2 = ReflectionHelper.getMethod(11858927647192620L);
            Vector position = null;
            try {
                position = (org.bukkit.util.Vector) m2.invoke(attacked, obj2);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] obj3 = ReflectionHelper.noArgs();
            Method m3 = ReflectionHelper.getMethod(11858927647192620L);
            Vector attackerPosition = null;
            try {
                attackerPosition = (org.bukkit.util.Vector) m3.invoke(attacker, obj3);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Bukkit's Vector.subtract changes position in place and returns it, so this vector is
            // the target minus the attacker and points from the attacker toward the target,
            // despite its name.
            Vector attackedToAttacker = position.subtract(attackerPosition);

            Object[] obj4 = ReflectionHelper.noArgs();
            // Produces the Location that the direction is read from. The reflected call with 0f
            // and the direction lookup then act on that object.
            Method m4 = ReflectionHelper.getMethod(16183542490600807L);
            Location dupe = null;
            try {
                dupe = (org.bukkit.Location) m4.invoke(attacker, obj4);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] obj5 = ReflectionHelper.args(0f);
            Method m5 = ReflectionHelper.getMethod(11478113467677510L);
            try {
                m5.invoke(dupe, obj5);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            Object[] obj6 = ReflectionHelper.noArgs();
            Method m6 = ReflectionHelper.getMethod(11819234259552785L);
            Vector direction = null;
            try {
                direction = (org.bukkit.util.Vector) m6.invoke(dupe, obj6);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // normalize changes the vector in place before the dot product. A zero-length vector,
            // where both points coincide, has no defined direction.
            return attackedToAttacker.normalize().dot(direction);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Indexed by position: 9 to 12 are config keys, 4 is the bypass permission, and the rest are
     * debug and violation message fragments.
     */
    private static final String[] encodedStrings = {
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars(""))
    };

    /**
     * For arrays shorter than two characters, the first character is also XORed with 0x53 before
     * decodeString runs.
     */
    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x53;
        }
        return chars;
    }

    // XOR-decodes a string table entry with a repeating five-character key
    private static String decodeString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? '&' : i % 5 == 1 ? 15 : i % 5 == 2 ? '^' : i % 5 == 3 ? '[' : 'S'));
        }

        String string = new String(chars);

        // Interning returns the canonical pooled instance of the decoded text.
        return string.intern();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
