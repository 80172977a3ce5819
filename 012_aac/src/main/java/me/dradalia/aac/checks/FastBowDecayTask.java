package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.ReflectionHelper;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

class FastBowDecayTask implements Runnable {
	final BowSpamCheck check;


	private final static String[] messages = {
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars(""))
	};


	FastBowDecayTask(BowSpamCheck check) {
		this.check = check;
	}

	@Override
	public void run() {
		try {
			// Read once; if non-zero, the loop stops after the first entry.
			int state = CheckState.flag;
			// The loop only replaces values of keys it visits and never adds or removes keys.
			for (final UUID p : (Set<UUID>) BowSpamCheck.getShotCounts(check).keySet()) {
				if ((Integer) BowSpamCheck.getShotCounts(check).get(p) > BowSpamCheck.getMaxShots(check)) {
					// Watched UUIDs skip both branches, so a flagged player is not flagged again
					// until the clear task removes them, though their count is still reset.
					if (!BowSpamCheck.getWatched(check).contains(p)) {
						// The lookup methods are resolved by id through ReflectionHelper
						Object[] ownerArgs = ReflectionHelper.args(p);
						Method ownerMethod = ReflectionHelper.getMethod(18662182073015224L);
						Object owner;
						try {
							// The lookup takes the UUID as its argument; its result is the
							// receiver of the name call below.
							owner = ownerMethod.invoke(null, ownerArgs);
						} catch (InvocationTargetException e) {
							throw e.getTargetException();
						}
						Object[] nameArgs = ReflectionHelper.noArgs();
						Method nameMethod = ReflectionHelper.getMethod(18490084412981419L);
						String name;
						try {
							name = (String) nameMethod.invoke(owner, nameArgs);
						} catch (InvocationTargetException e) {
							throw e.getTargetException();
						}
						// The message uses the count before the reset below; only a true return
						// leads to watching and scheduling.
						if (BowSpamCheck.flagPlayer(check, p, 4, HackType.FASTBOW, name + messages[0]
								+ BowSpamCheck.getShotCounts(check).get(p) + messages[2])) {
							BowSpamCheck.getWatched(check).add(p);
							Object[] playerArgs = ReflectionHelper.args(p);
							Method playerMethod = ReflectionHelper.getMethod(18142454097429250L);
							Player player;
							try {
								player = (Player) playerMethod.invoke(null, playerArgs);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}
							player.sendMessage(AAC.prefix + BowSpamCheck.getPlugin(check).formatter.format(messages[1]));
							Object[] serverArgs = ReflectionHelper.noArgs();
							Method serverMethod = ReflectionHelper.getMethod(10347936777547116L);
							Object server;
							try {
								server = serverMethod.invoke(null, serverArgs);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}
							Object[] schedulerArgs = ReflectionHelper.noArgs();
							Method schedulerMethod = ReflectionHelper.getMethod(10002287947928525L);
							BukkitScheduler scheduler;
							try {
								scheduler = (BukkitScheduler) schedulerMethod.invoke(server, schedulerArgs);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}
							// The delay is 100 server ticks; the new task gets this task and p so
							// it can reach the same check.
							scheduler.scheduleSyncDelayedTask(BowSpamCheck.getPluginRef(check), new FastBowFlagClearTask(this, p), 100L);
						}
					}
				} else if (!BowSpamCheck.getWatched(check).contains(p))
					BowSpamCheck.reportViolation(check, p, 1);
				// Runs for every entry, including watched and under-limit ones; with a maximum of
				// 3, a count of 5 is flagged and then becomes 0.
				BowSpamCheck.getShotCounts(check).put(p, 0);
				if (state != 0) break;
			}
		} catch (Throwable t) {
			// Any throwable leaves run as itself without being wrapped.
			throw sneakyThrow(t);
		}
	}

	private static char[] xorChars(String secret) {
		char[] array = secret.toCharArray();
		if (array.length < 2) array[0] ^= 0x17;
		return array;
	}

	private static String decodeString(char[] sec) {
		final int[] keys = {37, 68, 119, 36, 23};
		for (int i = 0, len = sec.length; i < len; i++)
			sec[i] ^= keys[i % 5];
		return new String(sec).intern();
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
