/*
 * Clears and resets three parts of a player's NoFall state when that player respawns. These use
 * the same accessor IDs as the true branch of NoFallTask. First the UUID is removed from a set and
 * from a map, and then the Y of a Location read from the event is stored in a third map under that
 * UUID. Each step calls the event's entity getter and the UUID getter again instead of reusing an
 * earlier result.
 */
package me.dradalia.aac.movement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.Location;
import org.bukkit.event.player.PlayerRespawnEvent;

class RespawnTask implements Runnable {

    /**
     * Given to each of the three static accessors.
     */
    final NoFall tracker;
    /**
     * Supplies the entity and the Location whose Y is stored.
     */
    final PlayerRespawnEvent event;

    RespawnTask(NoFall tracker, PlayerRespawnEvent event) {
        this.tracker = tracker;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            Object[] args = ReflectionHelper.args(tracker);
            Method m1 = ReflectionHelper.method(73572002379523140L);

            Set ob1;
            try {
                // The same set accessor ID that NoFallTask clears in its true branch.
                ob1 = (Set) m1.invoke(null, args);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            Object[] args1 = ReflectionHelper.noArgs();
            Method m2 = ReflectionHelper.method(50913109251769869L);

            Object ob2;
            try {
                ob2 = m2.invoke(event, args1);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            Object[] args2 = ReflectionHelper.noArgs();
            Method m3 = ReflectionHelper.method(51508094895064768L);

            UUID ob3;
            try {
                ob3 = (UUID) m3.invoke(ob2, args2);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            // Removing a UUID that is not in the set leaves it unchanged.
            ob1.remove(ob3);
            // The argument array is built again for each accessor call.
            args = ReflectionHelper.args(tracker);

            Method m4 = ReflectionHelper.method(73147086163121955L);

            Map ob4;
            try {
                // Same map ID that NoFallTask checks with containsKey, so after this removal
                // NoFallTask returns early for this player until a new entry is added.
                ob4 = (Map) m4.invoke(null, args);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            Object[] args3 = ReflectionHelper.noArgs();
            Method m5 = ReflectionHelper.method(50913109251769869L);

            Object ob5;
            try {
                ob5 = m5.invoke(event, args3);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            Object[] args4 = ReflectionHelper.noArgs();
            Method m6 = ReflectionHelper.method(51508094895064768L);

            UUID ob6;
            try {
                ob6 = (UUID) m6.invoke(ob5, args4);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            // Removing a missing key does nothing.
            ob4.remove(ob6);
            args = ReflectionHelper.args(tracker);

            Method m7 = ReflectionHelper.method(73247511941518546L);

            Map ob7;
            try {
                // The map that NoFallTask's true branch fills with a Y value.
                ob7 = (Map) m7.invoke(null, args);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            Object[] args5 = ReflectionHelper.noArgs();
            Method m8 = ReflectionHelper.method(50913109251769869L);

            Object ob8;
            try {
                ob8 = m8.invoke(event, args5);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            Object[] args6 = ReflectionHelper.noArgs();
            Method m9 = ReflectionHelper.method(51508094895064768L);

            UUID ob9;
            try {
                ob9 = (UUID) m9.invoke(ob8, args6);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            Object[] args7 = ReflectionHelper.noArgs();
            Method m10 = ReflectionHelper.method(73975079112239677L);

            Location location;
            try {
                // This Location getter ID differs from the one NoFallTask uses on its move event.
                location = (Location) m10.invoke(event, args7);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            // getY gives a double, stored as a boxed Double that replaces any earlier value for
            // this UUID.
            ob7.put(ob9, location.getY());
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
