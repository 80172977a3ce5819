/*
 * When run for a velocity event, removes one UUID from a HashSet owned by the MovementCheck. The
 * entity comes from a reflective getter on the event, and its UUID comes from the same no-argument
 * getter ID the other tasks use on players. Nothing is added; a UUID that is absent leaves the set
 * unchanged. A reflective failure is rethrown unchecked with its original cause.
 */
package me.dradalia.aac.movement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.event.player.PlayerVelocityEvent;

class VelocityRemoveTask implements Runnable {

    /**
     * Given as the only argument to the static accessor that returns the HashSet.
     */
    final MovementCheck tracker;
    /**
     * Supplies the entity whose UUID is removed.
     */
    final PlayerVelocityEvent event;

    VelocityRemoveTask(MovementCheck tracker, PlayerVelocityEvent event) {
        this.tracker = tracker;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            Object[] args1 = ReflectionHelper.args(tracker);
            Method m1 = ReflectionHelper.method(56632050171703018L);

            HashSet ob1;
            try {
                // The cast needs the concrete HashSet class; any other Set type would throw
                // ClassCastException.
                ob1 = (HashSet) m1.invoke(null, args1);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            Object[] args2 = ReflectionHelper.noArgs();
            Method m2 = ReflectionHelper.method(56482427786712463L);

            Object ob2;
            try {
                // Static getter on the event; the result is used only as the receiver of the UUID
                // lookup.
                ob2 = m2.invoke(event, args2);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            Object[] args3 = ReflectionHelper.noArgs();
            Method m3 = ReflectionHelper.method(51508094895064768L);

            UUID ob3;
            try {
                ob3 = (UUID) m3.invoke(ob2, args3);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            // Only this one entry is changed. The rest of the set is left as it was.
            ob1.remove(ob3);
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
