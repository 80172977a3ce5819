/*
 * Walks the online players, obtained through two reflective calls, and for each whose hit count in
 * the owning check is above that check's threshold and who lacks the permission in messages[2],
 * resets the count to zero and raises a CRITICALS flag of weight 2 through the owner. The owner
 * supplies the count map, the threshold and the flag method, so this task keeps no state beyond
 * that reference.
 */
package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.ReflectionHelper;

import org.bukkit.entity.Player;

class CriticalsResetTask implements Runnable {
	final CriticalsTaskOwner check;

	private final static String[] messages = {
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars(""))
	};


	CriticalsResetTask(CriticalsTaskOwner check) {
		this.check = check;
	}

	@Override
	public void run() {
		try {
			// Read once before the loop; if non-zero, the loop stops after the first player
			// whatever that player's outcome.
			int state = Flags.state;
			// The player lookup methods are resolved by id through ReflectionHelper
			Object[] serverArgs = ReflectionHelper.noArgs();
			Method serverMethod = ReflectionHelper.getMethod(10347936777547116L);
			Object server;
			try {
				// The call has no receiver, and its result becomes the receiver of the next call;
				// an exception thrown inside the invoked method is unwrapped and rethrown as
				// itself.
				server = serverMethod.invoke(null, serverArgs);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			Object[] playersArgs = ReflectionHelper.noArgs();
			Method playersMethod = ReflectionHelper.getMethod(14978521298162869L);
			Collection onlinePlayers;
			try {
				onlinePlayers = (Collection) playersMethod.invoke(server, playersArgs);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			for (Player player : ((Collection<Player>) onlinePlayers)) {
				// The nested ifs read the count only for players present in the map; with a
				// threshold of 5, a count of 6 flags and resets while 5 does neither.
				if (check.hitCounts().containsKey(player.getUniqueId()))
					if ((Integer) check.hitCounts().get(player.getUniqueId()) > check.hitThreshold())
						if (!player.hasPermission(messages[2])) {
							// The reset comes before the flag call, so the count is already zero
							// even if flag throws.
							check.hitCounts().put(player.getUniqueId(), 0);
							check.flag(player.getUniqueId(), 2, HackType.CRITICALS, player.getName() + messages[0]
									+ check.hitThreshold() + messages[1]);
						}
				if (state != 0) break;
			}
		} catch (Throwable t) {
			// Any throwable, checked or not, leaves run as itself without being wrapped.
			throw sneakyThrow(t);
		}
	}

	private static char[] xorChars(String secret) {
		char[] array = secret.toCharArray();
		if (array.length < 2) array[0] ^= 'V';
		return array;
	}

	private static String decodeString(char[] sec) {
		final int[] keys = {96, 21, 100, 109, 86};
		for (int i = 0, len = sec.length; i < len; i++)
			sec[i] ^= keys[i % 5];
		return new String(sec).intern();
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
