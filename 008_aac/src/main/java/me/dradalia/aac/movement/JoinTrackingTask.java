/*
 * For each online player, records the player's current Location in a Map keyed by UUID, then makes
 * a second static call with the owner, the UUID and the integer 1. The map comes from a static
 * reflective accessor that is given the owning CheckManager. The UUID and Location come from
 * no-argument methods invoked reflectively on the player. Both the map and the UUID are fetched
 * again on each pass, and any reflective failure is rethrown unchecked with its original cause.
 */
package me.dradalia.aac.movement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

class JoinTrackingTask implements Runnable {

    /**
     * Passed to both static calls: alone to the map accessor, and first in the three-argument
     * call.
     */
    final CheckManager owner;

    JoinTrackingTask(CheckManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // Read once per run. When it is true, only the first online player is recorded before
            // the break below.
            boolean disabled = CheckManager.disabled;

            for (Player player : Bukkit.getServer().getOnlinePlayers()) {
                Object[] arg1 = ReflectionHelper.args(this.owner);
                Method m1 = ReflectionHelper.method(121523804318323274L);

                Map ob1;
                try {
                    // Static call with a null receiver. Its result must be a Map or the cast
                    // throws ClassCastException.
                    ob1 = (Map) m1.invoke(null, arg1);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }

                Object[] arg2 = ReflectionHelper.noArgs();
                Method m2 = ReflectionHelper.method(51508094895064768L);

                UUID ob2;
                try {
                    ob2 = (UUID) m2.invoke(player, arg2);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }

                Object[] arg3 = ReflectionHelper.noArgs();
                Method m3 = ReflectionHelper.method(54151804922956847L);

                Location ob3;
                try {
                    ob3 = (Location) m3.invoke(player, arg3);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }

                // Map.put replaces any earlier entry for this UUID, so each run leaves the latest
                // position for every online player it reaches.
                ob1.put(ob2, ob3);
                // The local shadows the field and holds the same object, so the call below
                // receives the same owner as the map accessor.
                CheckManager owner = this.owner;

                Object[] arg4 = ReflectionHelper.noArgs();
                Method m4 = ReflectionHelper.method(51508094895064768L);

                Object ob4;
                try {
                    // Same method ID as the UUID lookup above, called again here; the result is
                    // passed on as an untyped Object.
                    ob4 = m4.invoke(player, arg4);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }

                // The literal 1 is boxed to an Integer in the argument array.
                Object[] arg5 = ReflectionHelper.args(owner, ob4, 1);
                Method m5 = ReflectionHelper.method(121179374225594591L);

                try {
                    m5.invoke(null, arg5);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                // Checked after the put and the second call, so the first player is always fully
                // handled.
                if (disabled) break;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
