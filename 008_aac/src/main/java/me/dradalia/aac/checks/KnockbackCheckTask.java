/*
 * Delayed check that compares a player's stored location with where the player is when the task
 * runs, and raises a knockback alert when neither the x nor the z coordinate has changed. The
 * owning KnockbackCheck, the player and the earlier location are fixed at construction. The
 * current location, unique id and name are read through methods resolved by ReflectionHelper, and
 * the alert goes through a static method. Offline players are ignored.
 */
package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;

import org.bukkit.Location;
import org.bukkit.entity.Player;

class KnockbackCheckTask implements Runnable {
    final Player player;
    /**
     * Only the x and z of this earlier position are compared, so vertical movement alone still
     * counts as not moved.
     */
    final Location location;
    final KnockbackCheck owner;


    KnockbackCheckTask(KnockbackCheck owner, Player player, Location location) {
        this.owner = owner;
        this.player = player;
        this.location = location;

    }

    @Override
    public void run() {
        try {
            // When set, both blocks below are skipped and run does nothing.
            boolean skip = KnockbackCheck.skipChecks;
            // b starts as an online flag, 1 or 0, and is then reused to hold a comparison result
            // of 1, 0 or -1.
            int b = this.player.isOnline() ? 1 : 0;
            if (!skip) {
                if (b == 0) {
                    return;
                }
                double x = this.location.getX();
                Object[] locationArgs = ReflectionHelper.noArgs();
                Method getLocation = ReflectionHelper.getMethod(54151804922956847L);
                Location current;
                try {
                    current = (Location) getLocation.invoke(this.player, locationArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                double currentX = current.getX();
                // Exact double equality: b is 0 only when x is unchanged, for example 10.5 then
                // 10.5; a shift from 10.5 to 10.49 gives 1 and ends the check without an alert.
                b = ((x > currentX) ? 1 : ((x == currentX) ? 0 : -1));
            }
            if (!skip) {
                // flagged when the player moved along neither x nor z
                if (b == 0) {
                    // z is compared only when x matched, and the current location is fetched again
                    // for this.
                    double z = this.location.getZ();
                    Object[] locationArgs = ReflectionHelper.noArgs();
                    Method getLocation = ReflectionHelper.getMethod(54151804922956847L);
                    Location current;
                    try {
                        current = (Location) getLocation.invoke(this.player, locationArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    double currentZ = current.getZ();
                    b = ((z > currentZ) ? 1 : ((z == currentZ) ? 0 : -1));
                }
                // A nonzero b means the player moved along x or z, so there is no alert.
                if (b != 0) {
                    return;
                }
                Object[] idArgs = ReflectionHelper.noArgs();
                Method getUniqueId = ReflectionHelper.getMethod(51508094895064768L);
                Object id;
                try {
                    id = getUniqueId.invoke(this.player, idArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] nameArgs = ReflectionHelper.noArgs();
                Method nameGetter = ReflectionHelper.getMethod(66152051670460634L);
                String name;
                try {
                    name = (String) nameGetter.invoke(this.player, nameArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The alert receives the owner, the id, the fixed value 1, HackType.KNOCKBACK and
                // the name followed by suffix, in that order.
                Object[] alertArgs = ReflectionHelper.args(this.owner, id, 1, HackType.KNOCKBACK, name + suffix);
                Method alert = ReflectionHelper.getMethod(150323488151330824L);
                try {
                    ((Boolean) alert.invoke(null, alertArgs)).booleanValue();
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
        } catch (Throwable t) {
            // Checked exceptions leave run unchanged through rethrow.
            throw rethrow(t);
        }
    }

    // rethrows any throwable unchanged without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final String suffix;

    static {
        // the string is stored XOR-encoded with a five-character key
        final char[] charArray = "".toCharArray();
        final char[] array = charArray;
        for (int i = 0; i < array.length; ++i) {
            // Character i is combined with key character i % 5, so the key repeats every five
            // characters.
            array[i] = (char) (array[i] ^ "5eyq\u001e".charAt(i % 5));
        }
        suffix = new String(array).intern();
    }
}
