/*
 * On respawn, puts an entry into a HashMap owned by the MovementCheck. The entity comes from a
 * reflective getter on the event, the key is that entity's UUID, and the value is its Location.
 * The entity getter is invoked twice, once before the UUID lookup and once before the location
 * lookup. Every call goes through ReflectionHelper, and a failure is rethrown unchecked with its
 * original cause.
 */
package me.dradalia.aac.movement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.Location;
import org.bukkit.event.player.PlayerRespawnEvent;

class RespawnRecordTask implements Runnable {

    /**
     * Given to the static accessor that returns the HashMap.
     */
    final MovementCheck tracker;
    /**
     * Source of the entity whose UUID and Location are stored.
     */
    final PlayerRespawnEvent event;

    RespawnRecordTask(MovementCheck tracker, PlayerRespawnEvent event) {
        this.tracker = tracker;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            Object[] args1 = ReflectionHelper.args(tracker);
            Method m1 = ReflectionHelper.method(141320822676358743L);

            HashMap ob1;
            try {
                // The cast needs the concrete HashMap class; another Map type would throw
                // ClassCastException.
                ob1 = (HashMap) m1.invoke(null, args1);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            Object[] args2 = ReflectionHelper.noArgs();
            Method m2 = ReflectionHelper.method(50913109251769869L);

            Object ob2;
            try {
                ob2 = m2.invoke(event, args2);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            Object[] args3 = ReflectionHelper.noArgs();
            Method m3 = ReflectionHelper.method(51508094895064768L);

            UUID ob3;
            try {
                // The UUID getter ID used on the player in the other tasks, applied here to the
                // object the event returned.
                ob3 = (UUID) m3.invoke(ob2, args3);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            Object[] args4 = ReflectionHelper.noArgs();
            Method m4 = ReflectionHelper.method(50913109251769869L);

            Object ob4;
            try {
                // Same getter ID as before, called again so the Location is read from a fresh
                // call.
                ob4 = m4.invoke(event, args4);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            Object[] args5 = ReflectionHelper.noArgs();
            Method m5 = ReflectionHelper.method(54151804922956847L);

            Location ob5;
            try {
                // The Location getter ID that JoinTrackingTask calls on each player, applied here
                // to the object the event returned.
                ob5 = (Location) m5.invoke(ob4, args5);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            // put replaces any earlier Location stored for this UUID.
            ob1.put(ob3, ob5);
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
