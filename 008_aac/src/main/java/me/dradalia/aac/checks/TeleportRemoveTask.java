package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * Removes a teleporting player's unique id from the owner's teleport exempt set when the task
 * runs. The set is fetched from the owning KnockbackCheck through a static method resolved by
 * ReflectionHelper. The player comes from the stored PlayerTeleportEvent, so the removal happens
 * at run time, not when the event fired.
 */
class TeleportRemoveTask implements Runnable {
    final PlayerTeleportEvent event;
    final KnockbackCheck owner;


    TeleportRemoveTask(KnockbackCheck owner, PlayerTeleportEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            Object[] exemptsArgs = ReflectionHelper.args(this.owner);
            Method getExempts = ReflectionHelper.getMethod(101209691318657027L);
            Set<UUID> teleportExempts;
            try {
                // The cast is unchecked; the elements are only used as UUIDs in the remove below.
                teleportExempts = (Set<UUID>) getExempts.invoke(null, exemptsArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] playerArgs = ReflectionHelper.noArgs();
            Method getPlayer = ReflectionHelper.getMethod(68402936592344643L);
            Object player;
            try {
                // The player is read from the event object kept since construction, not looked up
                // again by name or id.
                player = getPlayer.invoke(this.event, playerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] idArgs = ReflectionHelper.noArgs();
            Method getUniqueId = ReflectionHelper.getMethod(51508094895064768L);
            UUID uuid;
            try {
                uuid = (UUID) getUniqueId.invoke(player, idArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Set.remove does nothing when the id is absent, so running the task twice, or for a
            // player who was never exempt, changes nothing.
            teleportExempts.remove(uuid);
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
