/*
 * Delayed follow-up to FastBowDecayTask: removes one UUID from the check's watched set so that
 * player can be flagged again, then tries to send them a formatted message. The check is reached
 * through the parent task's field.
 */
package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;

import org.bukkit.entity.Player;

class FastBowFlagClearTask implements Runnable {
	final UUID player;
	final FastBowDecayTask parent;

	private final static String message = decodeString(xorChars(""));

	FastBowFlagClearTask(FastBowDecayTask parent, UUID player) {
		this.parent = parent;
		this.player = player;
	}

	@Override
	public void run() {
		try {
			// Done first and outside the inner try, so the removal holds even when no player can
			// be messaged.
			BowSpamCheck.getWatched(parent.check).remove(player);
			try {
				Object[] lookupArgs = ReflectionHelper.args(player);
				Method lookupMethod = ReflectionHelper.getMethod(18142454097429250L);
				Player target;
				try {
					target = (Player) lookupMethod.invoke(null, lookupArgs);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
				// A null target makes this line throw NullPointerException, which the inner catch
				// swallows so only the message is skipped; other throwables reach the outer catch.
				target.sendMessage(AAC.prefix + BowSpamCheck.getPluginHandle(parent.check).formatter.format(message));
			} catch (NullPointerException e) {
				// No player to notify, ignore this.
			}
		} catch (Throwable t) {
			// Any throwable leaves run as itself without being wrapped.
			throw sneakyThrow(t);
		}
	}

	private static char[] xorChars(String secret) {
		char[] array = secret.toCharArray();
		if (array.length < 2) array[0] ^= '\b';
		return array;
	}

	private static String decodeString(char[] sec) {
		final int[] keys = {70, 43, 124, 19, 8};
		for (int i = 0, len = sec.length; i < len; i++)
			sec[i] ^= keys[i % 5];
		return new String(sec).intern();
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
