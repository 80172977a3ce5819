/*
 * Counts attack packets per player. Each incoming use-entity packet whose action is ATTACK adds
 * one to the player's entry in the map that EntityUseCheck.getCounts returns for the tracker, or
 * creates the entry at 1. Other actions and packet types leave the map unchanged. The map is keyed
 * by player UUID.
 */
package me.dradalia.aac.checks;

import com.comphenix.packetwrapper.WrapperPlayClientUseEntity;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers.EntityUseAction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class ClickCounterListener extends PacketAdapter {
    /**
     * The EntityUseCheck whose count map is updated; the debug flag, however, is read from
     * UseEntityCheck.
     */
    final EntityUseCheck tracker;

    /**
     * No listener priority is passed, so PacketAdapter's default priority applies.
     */
    ClickCounterListener(EntityUseCheck tracker, Plugin plugin, PacketType... types) {
        super(plugin, types);
        this.tracker = tracker;
    }

    public void onPacketReceiving(final PacketEvent event) {
        try {
            boolean debug = UseEntityCheck.debugToggle;
            if (event.getPacketType() == WrapperPlayClientUseEntity.TYPE) {
                // The action is read from a wrapper around the raw packet; only ATTACK continues,
                // so other use-entity actions are never counted.
                boolean matched = new WrapperPlayClientUseEntity(event.getPacket()).getType()
                        .equals(EntityUseAction.ATTACK);
                Map counts;
                UUID uuid;
                reset:
                {
                    if (!debug) {
                        if (!matched) {
                            return;
                        }
                        counts = EntityUseCheck.getCounts(this.tracker);
                        Player player = event.getPlayer();
                        // Player methods are resolved at runtime by id
                        Object[] args = ReflectionHelper.noArgs();
                        Method uuidGetter = ReflectionHelper.method(23288284961172764L);
                        try {
                            uuid = (UUID) uuidGetter.invoke(player, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (debug) {
                            break reset;
                        }
                        // containsKey chooses between incrementing an existing count and starting
                        // a new one.
                        matched = counts.containsKey(uuid);
                    }
                    // A known player's attack count goes up by one
                    if (matched) {
                        Map updated = EntityUseCheck.getCounts(this.tracker);
                        Player updatedPlayer = event.getPlayer();
                        Object[] updatedArgs = ReflectionHelper.noArgs();
                        Method updatedUuidGetter = ReflectionHelper.method(23288284961172764L);
                        UUID updatedUuid;
                        try {
                            updatedUuid = (UUID) updatedUuidGetter.invoke(updatedPlayer, updatedArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Map current = EntityUseCheck.getCounts(this.tracker);
                        Player currentPlayer = event.getPlayer();
                        Object[] currentArgs = ReflectionHelper.noArgs();
                        Method currentUuidGetter = ReflectionHelper.method(23288284961172764L);
                        UUID currentUuid;
                        try {
                            currentUuid = (UUID) currentUuidGetter.invoke(currentPlayer, currentArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // Example: a stored 4 becomes 5; the value is read with get and written
                        // with put as two separate calls on the same key.
                        updated.put(updatedUuid, ((Integer) current.get(currentUuid)).intValue() + 1);
                        if (!debug) {
                            return;
                        }
                    }
                    // Reached for a player with no entry; counts and uuid are fetched again before
                    // the put below.
                    counts = EntityUseCheck.getCounts(this.tracker);
                    Player player = event.getPlayer();
                    Object[] args = ReflectionHelper.noArgs();
                    Method uuidGetter = ReflectionHelper.method(23288284961172764L);
                    try {
                        uuid = (UUID) uuidGetter.invoke(player, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                // Otherwise counting starts at one
                counts.put(uuid, 1);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Lets checked exceptions from the reflective calls leave onPacketReceiving without being
     * declared, by casting to an erased type parameter.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
