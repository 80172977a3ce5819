/*
 * Cancels incoming use-entity attack packets from players who have an entry in the fake-player
 * map, when that player's FakePlayer answers true for the attacked entity id. It also counts each
 * cancelled attack per player UUID. Both maps are fetched afresh on every lookup through reflected
 * static calls that take the ConnectionTracker, so the tracker holds the state and this adapter
 * only reads and updates it. Any Throwable from the reflected calls reaches ProtocolLib unwrapped
 * via rethrow.
 */
package me.dradalia.aac.checks;

import com.comphenix.packetwrapper.WrapperPlayClientUseEntity;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.data.FakePlayer;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class AttackCanceller extends PacketAdapter {

	/**
	 * Only passed as the argument to the reflected static calls that return the two maps.
	 */
	final ConnectionTracker handler;

	AttackCanceller(final ConnectionTracker handler, final Plugin plugin, final ListenerPriority priority, final PacketType... types) {
		super(plugin, priority, types);
		this.handler = handler;
	}

	@Override
	public void onPacketReceiving(final PacketEvent event) {
		try {
			if (event.getPacketType() == WrapperPlayClientUseEntity.TYPE) {
				final WrapperPlayClientUseEntity useEntity = new WrapperPlayClientUseEntity(event.getPacket());
				final int id = useEntity.getTarget();
				// Players with no fake-player entry keep their packet unchanged, so a null
				// FakePlayer is never used below.
				if (!fakePlayers().containsKey(uuidOf(event.getPlayer())))
					return;
				// Only ATTACK is handled; interact actions go through untouched.
				if (!useEntity.getType().equals(EnumWrappers.EntityUseAction.ATTACK))
					return;
				// asks the player's fake player about the attacked entity id
				final FakePlayer fakePlayer = fakePlayers().get(uuidOf(event.getPlayer()));
				// A false answer leaves the packet alone and the count unchanged; the result is
				// unboxed, so a null return would throw NullPointerException.
				if (!((Boolean) invoke(55436197136642338L, fakePlayer, ReflectionHelper.args(id))))
					return;
				// The counter starts at 1 on the first cancelled attack and grows by one after
				// that, for example 1, 2, 3 over three cancelled hits; nothing here resets it.
				if (attackCounts().containsKey(uuidOf(event.getPlayer()))) {
					attackCounts().put(uuidOf(event.getPlayer()), attackCounts().get(uuidOf(event.getPlayer())) + 1);
				} else {
					attackCounts().put(uuidOf(event.getPlayer()), 1);
				}
				// A cancelled incoming packet is not handed on to the server, so the hit on that
				// entity id has no effect.
				event.setCancelled(true);
			}
		} catch (Throwable thrown) {
			// The type parameter is inferred as RuntimeException, so checked exceptions escape
			// without wrapping or a throws clause.
			throw rethrow(thrown);
		}
	}

	/**
	 * Passes null as the target, so the resolved method must be static; the unchecked cast is only
	 * checked when entries are read.
	 */
	@SuppressWarnings("unchecked")
	private Map<UUID, FakePlayer> fakePlayers() throws Throwable {
		return (Map<UUID, FakePlayer>) invoke(55917575165287737L, null, ReflectionHelper.args(handler));
	}

	@SuppressWarnings("unchecked")
	private Map<UUID, Integer> attackCounts() throws Throwable {
		return (Map<UUID, Integer>) invoke(55727926350616031L, null, ReflectionHelper.args(handler));
	}

	/**
	 * Resolved on the Player itself with no arguments; the result keys both maps.
	 */
	private static UUID uuidOf(final Player player) throws Throwable {
		return (UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs());
	}

	// resolves the method by its id and calls it, passing on what the callee throws
	private static Object invoke(final long methodId, final Object target, final Object[] args) throws Throwable {
		final Method method = ReflectionHelper.getMethod(methodId);
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
	}

	/**
	 * Always throws; the RuntimeException return type exists only so callers can write throw
	 * rethrow(...).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
