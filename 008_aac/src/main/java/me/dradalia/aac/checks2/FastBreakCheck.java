/*
 * Flags blocks broken sooner than expected by timing each player's left click on a block against
 * the later break. Interact events record the clicked block and the click time for each player
 * UUID. Break events turn the time since that click into 50 ms ticks, add a configured tolerance,
 * and compare the sum with a maximum returned by a static method that receives a value read from
 * the block and the player. Falling short can cancel the break and reports a FASTBREAK violation;
 * otherwise another inherited method is called with the UUID and 1. Every call is made through
 * reflective methods looked up by numeric keys.
 */
package me.dradalia.aac.checks2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.ViolationTracker;

import org.bukkit.GameMode;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class FastBreakCheck extends ViolationTracker {

	/**
	 * XORs each character with one of five keys, picked by its index modulo 5, and interns the
	 * result.
	 */
	private final static String decrypt(String in) {
		final char[] chars = in.toCharArray();
		for (int i = 0, len = chars.length; i < len; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= 66;
					break;
				case 1:
					chars[i] ^= 44;
					break;
				case 2:
					chars[i] ^= 18;
					break;
				case 3:
					chars[i] ^= 39;
					break;
				default:
					chars[i] ^= 64;
			}
		}
		return new String(chars).intern();
	}

	/**
	 * Index 4 and 3 are the configuration keys for tolerance and cancelling, index 2 is passed to
	 * a player method that can skip the check, and indices 1 and 0 are joined into the violation
	 * message.
	 */
	private final static String[] strings = new String[5];

	static {
		int idx = 0;
		strings[idx++] = decrypt("");
		strings[idx++] = decrypt("");
		strings[idx++] = decrypt("");
		strings[idx++] = decrypt("");
		strings[idx++] = decrypt("");
	}

	/**
	 * Ticks added to the measured interval before comparing it with the maximum, so a larger value
	 * is more lenient; it is passed with its key to the configuration lookup, which may replace
	 * it.
	 */
	private int tolerance = 2;
	private boolean cancelBreaks = true;

	/**
	 * Click times in epoch milliseconds, shared by both handlers; this class never removes
	 * entries.
	 */
	private Map<UUID, Long> lastInteractTimes = new HashMap<>();
	/**
	 * Lets a repeated click on the same block be told apart from a click on a new block.
	 */
	private Map<UUID, Block> lastInteractBlocks = new HashMap<>();

	public FastBreakCheck(AAC plugin) throws Throwable {
		super(plugin);
		boolean flag = config.flag;

		// The configuration result is cast to Integer, so a non-integer value throws
		// ClassCastException here.
		Object pluginConfig = invoke(this.plugin, ReflectionHelper.noArgs(), ReflectionHelper.method(53126847191428558L));
		this.tolerance = (Integer) invoke(pluginConfig, ReflectionHelper.args(strings[4], this.tolerance), ReflectionHelper.method(52797813854531043L));

		Object pluginConfig2 = invoke(this.plugin, ReflectionHelper.noArgs(), ReflectionHelper.method(53126847191428558L));
		this.cancelBreaks = (Boolean) invoke(pluginConfig2, ReflectionHelper.args(strings[3], this.cancelBreaks), ReflectionHelper.method(52375824834317309L));

		if (flag) {
			ViolationTracker.counter++;
		}
	}

	@SuppressWarnings("unused")
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		try {
			boolean flag = config.flag;
			if (!flag && !flag) {
				// Only LEFT_CLICK_BLOCK is tracked; any other action returns before the maps
				// change.
				Action action = (Action) invoke(event, ReflectionHelper.noArgs(), ReflectionHelper.method(115159071771539985L));
				if (action != Action.LEFT_CLICK_BLOCK) {
					return;
				}
			}

			Block b = (Block) invoke(event, ReflectionHelper.noArgs(), ReflectionHelper.method(115647137097860308L));

			if (!flag) {
				// A different or absent stored block skips this branch, so the new block and time
				// are recorded below.
				if (b.equals(this.lastInteractBlocks.get((UUID) invoke(invoke(event, ReflectionHelper.noArgs(), ReflectionHelper.method(114955288159092569L)), ReflectionHelper.noArgs(), ReflectionHelper.method(51508094895064768L))))) {
					// Integer division gives whole ticks, for example 175 ms becomes 3.
					long diff = (System.currentTimeMillis() - this.lastInteractTimes.get((UUID) invoke(invoke(event, ReflectionHelper.noArgs(), ReflectionHelper.method(114955288159092569L)), ReflectionHelper.noArgs(), ReflectionHelper.method(51508094895064768L)))) / 50L;

					if (!flag) {
						// While fewer ticks than the maximum have passed, the stored time is kept,
						// so clicking the same block again does not restart the timer.
						if (diff < (Long) invoke(null, ReflectionHelper.args(invoke(invoke(event, ReflectionHelper.noArgs(), ReflectionHelper.method(115647137097860308L)), ReflectionHelper.noArgs(), ReflectionHelper.method(61123815778210299L)), invoke(event, ReflectionHelper.noArgs(), ReflectionHelper.method(114955288159092569L))), ReflectionHelper.method(78290202144952250L)))
							return;
						this.lastInteractTimes.put((UUID) invoke(invoke(event, ReflectionHelper.noArgs(), ReflectionHelper.method(114955288159092569L)), ReflectionHelper.noArgs(), ReflectionHelper.method(51508094895064768L)), System.currentTimeMillis());
					}
					// The block is unchanged, so the block map needs no update.
					if (!flag) return;
				}
				this.lastInteractBlocks.put((UUID) invoke(invoke(event, ReflectionHelper.noArgs(), ReflectionHelper.method(114955288159092569L)), ReflectionHelper.noArgs(), ReflectionHelper.method(51508094895064768L)), (Block) invoke(event, ReflectionHelper.noArgs(), ReflectionHelper.method(115647137097860308L)));
				this.lastInteractTimes.put((UUID) invoke(invoke(event, ReflectionHelper.noArgs(), ReflectionHelper.method(114955288159092569L)), ReflectionHelper.noArgs(), ReflectionHelper.method(51508094895064768L)), System.currentTimeMillis());
			}
		} catch (Throwable throwable) {
			// Any throwable, checked or not, is rethrown without a throws clause; the return is
			// never reached.
			throw sneakyThrow(throwable);
		}
	}

	@SuppressWarnings("unused")
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onBlockBreak(BlockBreakEvent event) {
		try {
			boolean flag = config.flag;
			Player p = (Player) invoke(event, ReflectionHelper.noArgs(), ReflectionHelper.method(78244878077712577L));

			if (!flag && !flag) {
				// Creative-mode breaks are never checked.
				if ((GameMode) invoke(p, ReflectionHelper.noArgs(), ReflectionHelper.method(64403056749675288L)) == GameMode.CREATIVE)
					return;
				p = (Player) invoke(event, ReflectionHelper.noArgs(), ReflectionHelper.method(78244878077712577L));
			}

			// A true result from this player call ends the check.
			boolean matched = (Boolean) invoke(p, ReflectionHelper.args(strings[2]), ReflectionHelper.method(63925132918296801L));
			if (!flag) {
				if (matched) {
					return;
				}
				// Without a recorded click there is no start time, and the get below would return
				// null.
				matched = this.lastInteractTimes.containsKey((UUID) invoke(invoke(event, ReflectionHelper.noArgs(), ReflectionHelper.method(78244878077712577L)), ReflectionHelper.noArgs(), ReflectionHelper.method(51508094895064768L)));
			}

			if (matched) {
				long diff = (System.currentTimeMillis() - this.lastInteractTimes.get((UUID) invoke(invoke(event, ReflectionHelper.noArgs(), ReflectionHelper.method(78244878077712577L)), ReflectionHelper.noArgs(), ReflectionHelper.method(51508094895064768L)))) / 50L;

				// The same static method as in the interact handler, given the broken block's
				// value and the player.
				long maxTime = (Long) invoke(null, ReflectionHelper.args(invoke(invoke(event, ReflectionHelper.noArgs(), ReflectionHelper.method(78914326840423112L)), ReflectionHelper.noArgs(), ReflectionHelper.method(61123815778210299L)), invoke(event, ReflectionHelper.noArgs(), ReflectionHelper.method(78244878077712577L))), ReflectionHelper.method(78290202144952250L));
				// Example: tolerance 2, click 150 ms earlier gives diff 3; with maxTime 6, 3+2=5<6
				// flags, while 200 ms gives 4+2=6 and passes.
				if (!flag && diff + this.tolerance < maxTime) {
					if (this.cancelBreaks) {
						// Passing true cancels the break, so the block stays.
						invoke(event, ReflectionHelper.args(true), ReflectionHelper.method(78663445336094988L));
					}

					((Boolean) invoke(this, ReflectionHelper.args(invoke(invoke(event, ReflectionHelper.noArgs(), ReflectionHelper.method(78244878077712577L)), ReflectionHelper.noArgs(), ReflectionHelper.method(51508094895064768L)), 1, HackType.FASTBREAK,
							((String) invoke(invoke(event, ReflectionHelper.noArgs(), ReflectionHelper.method(78244878077712577L)), ReflectionHelper.noArgs(), ReflectionHelper.method(66152051670460634L))) + strings[1] + diff + strings[0] + maxTime + ""), ReflectionHelper.method(60249346332215337L))).booleanValue();
				} else if (!flag) {
					// Called only for breaks that were not flagged.
					invoke(this, ReflectionHelper.args(invoke(invoke(event, ReflectionHelper.noArgs(), ReflectionHelper.method(78244878077712577L)), ReflectionHelper.noArgs(), ReflectionHelper.method(51508094895064768L)), 1), ReflectionHelper.method(69314713681722846L));
				}
			}
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	// Invokes the resolved method and rethrows the exception thrown by the invoked method itself
	private static Object invoke(Object target, Object[] args, Method method) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			// Unwraps the wrapper so callers see the invoked method's own exception; access errors
			// pass through as they are.
			throw e.getTargetException();
		}
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		// The cast is unchecked and erased, so any throwable leaves without being declared.
		throw (T) throwable;
	}
}
