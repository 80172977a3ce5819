package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Deferred step that collects the player's unique id and current location when it runs. It passes
 * them, with the owning KnockbackCheck and the stored from and to locations, to a static method
 * resolved through ReflectionHelper. An offline player ends the run early unless
 * KnockbackCheck.skipChecks is set.
 */
class TeleportCheckTask implements Runnable {
    final Player player;
    /**
     * from and to are fixed when the task is built, while the current location is read only in
     * run, so movement between the two shows up as a difference.
     */
    final Location from;
    final Location to;
    final KnockbackCheck owner;


    TeleportCheckTask(KnockbackCheck owner, Player player, Location from, Location to) {
        this.owner = owner;
        this.player = player;
        this.from = from;
        this.to = to;
    }

    @Override
    public void run() {
        try {
            if (!KnockbackCheck.skipChecks) {
                if (!player.isOnline())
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
            Object[] locationArgs = ReflectionHelper.noArgs();
            Method getLocation = ReflectionHelper.getMethod(54151804922956847L);
            Object current;
            try {
                current = getLocation.invoke(this.player, locationArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The argument order is owner, id, from, to, current, and the resolved method must
            // accept exactly this order.
            Object[] checkArgs = ReflectionHelper.args(this.owner, id, from, to, current);
            Method check = ReflectionHelper.getMethod(130327592096089737L);
            try {
                check.invoke(null, checkArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            // Exceptions leave run unchanged through rethrow.
            throw rethrow(t);
        }
    }

    // rethrows any throwable unchanged without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
