/*
 * Counts every attack packet any player sends, keyed by UUID. After each one it passes the player
 * and a message made of prefix and the new total to the plugin's ReportLogger through a reflected
 * call. Unlike the cancelling adapter, it neither filters by fake player nor cancels, so the
 * packet always proceeds. The count map comes from a reflected static call on the JoinTracker each
 * time it is needed, and errors leave through rethrow unwrapped.
 */
package me.dradalia.aac.checks;

import com.comphenix.packetwrapper.WrapperPlayClientUseEntity;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.combat.ReportLogger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class ClickCounter extends PacketAdapter {

	/**
	 * Only passed as the argument to the reflected static call that returns the count map.
	 */
	final JoinTracker handler;

	private static final String
		prefix;

	// the prefix is stored XOR-encoded and decoded when the class loads
	static {
		final char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++) {
			final int key;
			// The key cycles with a period of five: index 7 gives 7 % 5 = 2 and so key 72, the
			// same as indexes 2 and 12.
			switch (index % 5) {
				case 0:
					key = 85;
					break;
				case 1:
					key = 77;
					break;
				case 2:
					key = 72;
					break;
				case 3:
					key = 28;
					break;
				default:
					key = 86;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// intern makes the decoded text share the pooled String instance.
		prefix = new String(chars).intern();
	}

	/**
	 * No priority is passed to super, so ProtocolLib's default listener priority applies.
	 */
	ClickCounter(final JoinTracker handler, final Plugin plugin, final PacketType... types) {
		super(plugin, types);
		this.handler = handler;
	}

	@Override
	public void onPacketReceiving(final PacketEvent event) {
		try {
			if (event.getPacketType() == WrapperPlayClientUseEntity.TYPE) {
				// Non-attack use-entity packets return here without touching the count.
				final boolean attack = new WrapperPlayClientUseEntity(event.getPacket()).getType().equals(EnumWrappers.EntityUseAction.ATTACK);
				if (!attack)
					return;
				// The first attack stores 1 and each later one adds 1; nothing here removes
				// entries.
				if (attackCounts().containsKey(uuidOf(event.getPlayer()))) {
					attackCounts().put(uuidOf(event.getPlayer()), attackCounts().get(uuidOf(event.getPlayer())) + 1);
				} else {
					attackCounts().put(uuidOf(event.getPlayer()), 1);
				}
				// The plugin given to the constructor must be an AAC instance, or this cast throws
				// ClassCastException.
				final ReportLogger logger = ((AAC) plugin).reportLogger;
				final Player player = event.getPlayer();
				// The map is read again after the update, so the message carries the new total;
				// with a count of 3 the text is prefix followed by 3.
				invoke(63389298688769865L, logger, ReflectionHelper.args(player, prefix + attackCounts().get(uuidOf(event.getPlayer())) + ""));
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Null target, so the resolved method is static and takes the tracker; the cast to Map<UUID,
	 * Integer> is unchecked until entries are used.
	 */
	@SuppressWarnings("unchecked")
	private Map<UUID, Integer> attackCounts() throws Throwable {
		return (Map<UUID, Integer>) invoke(84268795024188122L, null, ReflectionHelper.args(handler));
	}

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
	 * Always throws; the RuntimeException result type lets onPacketReceiving write throw
	 * rethrow(thrown) as a statement the compiler accepts.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
