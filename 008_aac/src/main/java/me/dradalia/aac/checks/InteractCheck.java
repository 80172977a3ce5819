/*
 * Registers a DelayedAttackListener for entity-use packets, both in the inherited packetListeners
 * list and with ProtocolLibrary. Package-level static wrappers reach flag and reset methods on a
 * check through ReflectionHelper and rethrow any failure unchecked.
 */
package me.dradalia.aac.checks;

import com.comphenix.packetwrapper.WrapperPlayClientUseEntity;
import com.comphenix.protocol.ProtocolLibrary;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.ViolationTracker;

public class InteractCheck extends ViolationTracker {

    public InteractCheck(AAC plugin) {
        super(plugin);
        // Listen to entity use packets
        DelayedAttackListener attackListener = new DelayedAttackListener(this, this.plugin, WrapperPlayClientUseEntity.TYPE);
        packetListeners.add(attackListener);
        ProtocolLibrary.getProtocolManager().addPacketListener(attackListener);
    }

    /**
     * Invokes the method resolved by key on the check with the UUID, preFlag count, hack type and
     * reason, and unboxes its Boolean; a checked failure inside it escapes through sneakyThrow
     * without a throws clause.
     */
    static boolean flag(InteractCheck check, UUID uuid, int preFlag, HackType hackType, String reason) {
        try {
            Object[] flagArgs = ReflectionHelper.args(uuid, preFlag, hackType, reason);
            Method flagMethod = ReflectionHelper.method(60249346332215337L);
            try {
                return (Boolean) flagMethod.invoke(check, flagArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Same pattern as flag with the UUID and the earlier violation count; any return value is
     * ignored.
     */
    static void resetCount(InteractCheck check, UUID uuid, int previousViolationCount) {
        try {
            Object[] resetArgs = ReflectionHelper.args(uuid, previousViolationCount);
            Method resetMethod = ReflectionHelper.method(69314713681722846L);
            try {
                resetMethod.invoke(check, resetArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Erased cast: the original Throwable is rethrown as is, and the return type only exists so
     * callers can write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
