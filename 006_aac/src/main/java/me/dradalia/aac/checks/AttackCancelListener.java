/*
 * Intercepts incoming use-entity packets and cancels attacks aimed at entities held in the
 * attacking player's FakePlayers pool, marking the hit entity as despawned. Pools live in two maps
 * owned by UseEntityCheck, keyed by player UUID and read through its static getSessions and
 * getSecondarySessions accessors. The primary map is tried first. The secondary map is consulted
 * only when the player is absent from the primary map or the action is not an attack. Packets that
 * match neither are left untouched.
 */
package me.dradalia.aac.checks;

import com.comphenix.packetwrapper.WrapperPlayClientUseEntity;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers.EntityUseAction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.decoy.FakePlayers;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class AttackCancelListener extends PacketAdapter {
    /**
     * The UseEntityCheck whose session maps this listener reads; it is handed to the static
     * accessors rather than used through instance methods.
     */
    final UseEntityCheck tracker;

    /**
     * The priority and packet types go straight to PacketAdapter, which decides which packets
     * reach onPacketReceiving.
     */
    AttackCancelListener(
            UseEntityCheck tracker, Plugin plugin, ListenerPriority priority, PacketType... types) {
        super(plugin, priority, types);
        this.tracker = tracker;
    }

    public void onPacketReceiving(PacketEvent event) {
        try {
            boolean debug = UseEntityCheck.debugToggle;
            // Other packet types registered on this adapter pass through with no action.
            if (event.getPacketType() == WrapperPlayClientUseEntity.TYPE) {
                WrapperPlayClientUseEntity useEntity = new WrapperPlayClientUseEntity(event.getPacket());
                // The entity id the packet targets, later matched against a pool with hasEntity.
                int targetID = useEntity.getTarget();
                Map sessions = UseEntityCheck.getSessions(this.tracker);
                Player player = event.getPlayer();
                // Player methods are resolved at runtime by id
                Object[] args = ReflectionHelper.noArgs();
                Method uuidGetter = ReflectionHelper.method(23288284961172764L);
                UUID uuid;
                try {
                    uuid = (UUID) uuidGetter.invoke(player, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Whether the UUID is in the primary map decides which pool is tried first.
                boolean injected = sessions.containsKey(uuid);
                checkPrimary:
                {
                    if (!debug) {
                        if (injected) {
                            injected = useEntity.getType().equals(EntityUseAction.ATTACK);
                            if (debug) {
                                break checkPrimary;
                            }
                            // An attack on a tracked fake entity is swallowed
                            if (injected) {
                                Map poolSessions = UseEntityCheck.getSessions(this.tracker);
                                Player poolPlayer = event.getPlayer();
                                Object[] poolArgs = ReflectionHelper.noArgs();
                                Method poolUuidGetter = ReflectionHelper.method(23288284961172764L);
                                UUID poolUuid;
                                try {
                                    poolUuid = (UUID) poolUuidGetter.invoke(poolPlayer, poolArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                FakePlayers playerPool = (FakePlayers) poolSessions.get(poolUuid);
                                int id = targetID;
                                if (!debug) {
                                    // An attack by a primary-tracked player on an entity outside
                                    // the pool ends here, without trying the secondary map.
                                    if (!playerPool.hasEntity(id)) {
                                        return;
                                    }
                                    Map refetchSessions = UseEntityCheck.getSessions(this.tracker);
                                    Player refetchPlayer = event.getPlayer();
                                    Object[] refetchArgs = ReflectionHelper.noArgs();
                                    Method refetchUuidGetter = ReflectionHelper.method(23288284961172764L);
                                    UUID refetchUuid;
                                    try {
                                        refetchUuid = (UUID) refetchUuidGetter.invoke(refetchPlayer, refetchArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    playerPool = (FakePlayers) refetchSessions.get(refetchUuid);
                                    id = targetID;
                                }
                                // markDespawned receives the id boxed as Integer; cancelling the
                                // received packet keeps the server from processing the attack.
                                playerPool.markDespawned(Integer.valueOf(id));
                                event.setCancelled(true);
                                if (!debug) {
                                    return;
                                }
                            }
                        }
                        Map secondary = UseEntityCheck.getSecondarySessions(this.tracker);
                        Player secondaryPlayer = event.getPlayer();
                        Object[] secondaryArgs = ReflectionHelper.noArgs();
                        Method secondaryUuidGetter = ReflectionHelper.method(23288284961172764L);
                        UUID secondaryUuid;
                        try {
                            secondaryUuid = (UUID) secondaryUuidGetter.invoke(secondaryPlayer, secondaryArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // Reached when the player has no primary pool or the action is not ATTACK;
                        // the secondary map now decides.
                        injected = secondary.containsKey(secondaryUuid);
                    }
                }
                if (!debug) {
                    if (!injected) {
                        return;
                    }
                    // The action is checked again because on this path injected may hold only the
                    // secondary-map lookup.
                    injected = useEntity.getType().equals(EntityUseAction.ATTACK);
                }
                FakePlayers playerPool;
                int id;
                checkSecondary:
                {
                    if (!debug) {
                        if (!injected) {
                            return;
                        }
                        Map lookup = UseEntityCheck.getSecondarySessions(this.tracker);
                        Player lookupPlayer = event.getPlayer();
                        Object[] lookupArgs = ReflectionHelper.noArgs();
                        Method lookupUuidGetter = ReflectionHelper.method(23288284961172764L);
                        UUID lookupUuid;
                        try {
                            lookupUuid = (UUID) lookupUuidGetter.invoke(lookupPlayer, lookupArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        playerPool = (FakePlayers) lookup.get(lookupUuid);
                        id = targetID;
                        if (debug) {
                            break checkSecondary;
                        }
                        // Example: a player with a secondary pool attacks entity 42; if
                        // hasEntity(42) is false the packet passes, otherwise the entity is marked
                        // despawned and the packet cancelled below.
                        injected = playerPool.hasEntity(id);
                    }
                    if (!injected) {
                        return;
                    }
                    Map lookup = UseEntityCheck.getSecondarySessions(this.tracker);
                    Player lookupPlayer = event.getPlayer();
                    Object[] lookupArgs = ReflectionHelper.noArgs();
                    Method lookupUuidGetter = ReflectionHelper.method(23288284961172764L);
                    UUID lookupUuid;
                    try {
                        lookupUuid = (UUID) lookupUuidGetter.invoke(lookupPlayer, lookupArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    playerPool = (FakePlayers) lookup.get(lookupUuid);
                    id = targetID;
                }
                // The same outcome as the primary branch, applied to the pool from the secondary
                // map.
                playerPool.markDespawned(Integer.valueOf(id));
                event.setCancelled(true);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Lets checked exceptions from the reflective calls leave onPacketReceiving, which declares
     * none, by casting to an erased type parameter.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
