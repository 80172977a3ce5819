/*
 * Once run, removes the stored UUID from the set that the parent's check exposes through the same
 * key PacketViolationTask uses for its exempt set.
 */
package me.dradalia.aac.movement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

// Removes a UUID from the exempt list once scheduled
class UuidRemovalTask implements Runnable {
    /**
     * A UUID is kept instead of a player, so removal does not depend on the player still being
     * online.
     */
    final UUID uuid;

    final PacketViolationTask parent;

    UuidRemovalTask(PacketViolationTask parent, UUID uuid) {
        this.parent = parent;
        this.uuid = uuid;
    }

    @Override
    public void run() {
        try {
            // The set is fetched when the task runs, not when it is built.
            Object[] arguments = ReflectionHelper.args(parent.check);
            Method method = ReflectionHelper.method(91386900494115807L);
            Set exemptList;
            try {
                exemptList = (Set) method.invoke(null, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Has no effect if the UUID was already removed.
            exemptList.remove(uuid);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Rethrows without wrapping.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
