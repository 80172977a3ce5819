/*
 * On each attack packet it asks the attacking player, through a reflected call taking prefix,
 * whether to skip. When the answer is false, it schedules a DelayedAttackTask with the plugin, the
 * player and the time the packet arrived. The packet itself is never cancelled or changed here.
 * Scheduling goes through a reflected call on the Bukkit scheduler, and any Throwable from either
 * call is rethrown unwrapped.
 */
package me.dradalia.aac.checks;

import com.comphenix.packetwrapper.WrapperPlayClientUseEntity;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

class DelayedAttackListener extends PacketAdapter {

	final InteractCheck handler;

	private static final String
		prefix;

	// the key is stored XOR-encoded and decoded when the class loads
	static {
		// Each char is XORed with a key picked by index % 5, so indexes 0, 5 and 10 share key 34
		// and index 3 uses 108.
		final char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++) {
			final int key;
			switch (index % 5) {
				case 0:
					key = 34;
					break;
				case 1:
					key = 75;
					break;
				case 2:
					key = 47;
					break;
				case 3:
					key = 108;
					break;
				default:
					key = 42;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Decoded once per class load; the final field is shared by every instance.
		prefix = new String(chars).intern();
	}

	DelayedAttackListener(final InteractCheck handler, final Plugin plugin, final PacketType... types) {
		super(plugin, types);
		this.handler = handler;
	}

	@Override
	public void onPacketReceiving(final PacketEvent event) {
		try {
			if (event.getPacketType() == WrapperPlayClientUseEntity.TYPE) {
				final WrapperPlayClientUseEntity useEntity = new WrapperPlayClientUseEntity(event.getPacket());
				boolean attack = useEntity.getType().equals(EnumWrappers.EntityUseAction.ATTACK);
				if (!attack)
					return;
				// The attack flag is reused, and a true answer means no task is scheduled; a null
				// answer would fail the unboxing with NullPointerException.
				attack = (Boolean) invoke(63925132918296801L, event.getPlayer(), ReflectionHelper.args(prefix));
				if (attack)
					return;
				// Taken when the packet is handled and passed to the task, so the task gets the
				// arrival time rather than the time it runs.
				final long time = System.currentTimeMillis();
				final Player player = event.getPlayer();
				// The plugin must be an AAC instance, or this cast throws ClassCastException.
				final AAC aac = ((AAC) plugin);
				final BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
				// runs the follow-up task 5 ticks later
				invoke(50953728392770176L, scheduler, ReflectionHelper.args(plugin, new DelayedAttackTask(this, aac, player, time), 5L));
			}
		} catch (Throwable thrown) {
			// Checked exceptions, including those unwrapped by invoke, leave as they are because
			// rethrow's type parameter is inferred as RuntimeException.
			throw rethrow(thrown);
		}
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
	 * Always throws; the RuntimeException return type exists only for the throw rethrow(...) form
	 * used above.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
