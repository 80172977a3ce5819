/*
 * Watches bow shots and cancels those that come too fast. Each player has a counter of shots drawn
 * harder than minForce, and once a counter passes maxShots the shot is cancelled and logged. The
 * constructor reads both limits, then hands a FastBowDecayTask to the scheduler and stores the
 * task id in the inherited taskIds. Joining puts a zero counter in shotCounts and quitting removes
 * it, while players held in trackedPlayers have every shot cancelled and logged. Each library call
 * goes through call, which resolves a method from a numeric id and invokes it reflectively.
 */
package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.ViolationTracker;
import me.dradalia.aac.combat.ReportLogger;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitScheduler;

public class ArrowSpamCheck extends ViolationTracker {
	private int maxShots;
	private double minForce;

	private Map<UUID, Integer> shotCounts = new HashMap<UUID, Integer>();
	private Set<UUID> trackedPlayers = new HashSet<UUID>();

	/**
	 * Fixed text pieces placed between the values of each log message, filled once by the static
	 * block below.
	 */
	private static final String[] strings;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decode(encoded[i]);
		}
	}

	// XOR with a repeating five-value key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Position i takes the key picked by i % 5, so positions 0, 5 and 10 share one key.
			// Applying the same XOR a second time gives back the input.
			switch (i % 5) {
				case 0:
					key = 18;
					break;
				case 1:
					key = 20;
					break;
				case 2:
					key = 127;
					break;
				case 3:
					key = 126;
					break;
				default:
					key = 29;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public ArrowSpamCheck(AAC p) {
		super(p);

		//Defaults
		maxShots = 2;
		// These defaults are passed into the lookups below, and the lookups' results replace them.
		minForce = 0.5;

		try {
			Object config = call(plugin, 53126847191428558L, ReflectionHelper.noArgs());
			minForce = (Double) call(config, 52342270457181464L, ReflectionHelper.args(strings[0], minForce));

			Object config1 = call(plugin, 53126847191428558L, ReflectionHelper.noArgs());
			maxShots = (Integer) call(config1, 52797813854531043L, ReflectionHelper.args(strings[1], maxShots));

			BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
			// The task receives this check, so it can reach the check's state, along with the long
			// values 30 and 20. Its returned id goes into taskIds.
			int taskId = (Integer) call(scheduler, 53373793903658523L,
					ReflectionHelper.args(plugin, new FastBowDecayTask(this), 30L, 20L));
			taskIds.add(Integer.valueOf(taskId));
		} catch (Throwable t) {
			// Any failure, checked or not, leaves the constructor unchanged, so no check object is
			// built.
			throw sneakyThrow(t);
		}
	}

	@EventHandler
	public void onBowShoot(EntityShootBowEvent event) {
		try {
			LivingEntity shooter = shooter(event);
			// If this call on the shooter returns true, the shot is left alone and nothing is
			// counted.
			if ((Boolean) call(shooter, 161152681079904003L, ReflectionHelper.args(strings[7]))) {
				return;
			}
			shooter = shooter(event);

			EntityType type = (EntityType) call(shooter, 151660020789731724L, ReflectionHelper.noArgs());
			// Shooters that are not players are ignored, so counters only ever hold player ids.
			if (type != EntityType.PLAYER) {
				return;
			}

			// Tracked players skip the force test and the counting: every shot is cancelled and
			// logged with the current count.
			if (trackedPlayers.contains(shooterId(event))) {
				ReportLogger logger = plugin.reportLogger;
				Player player = (Player) call(event, 161819696532186907L, ReflectionHelper.noArgs());
				String message = new StringBuilder().append(strings[12]).append(this.minForce).append(strings[3])
						.append(force(event)).append(strings[2]).append(maxShots).append(strings[6])
						.append(shotCounts.get(shooterId(event))).toString();
				call(logger, 63389298688769865L, ReflectionHelper.args(player, message));
				cancel(event);
				return;
			}

			// Only shots drawn past the minimum force are counted
			double force = force(event);
			// The test is strict. With minForce 0.5, a shot at force 0.5 is not counted, while one
			// at 0.6 is.
			if (!(force > minForce)) {
				return;
			}

			// A missing entry starts at 1, so a shooter with no join entry is still counted.
			if (!shotCounts.containsKey(shooterId(event))) {
				shotCounts.put(shooterId(event), 1);
			} else {
				shotCounts.put(shooterId(event), shotCounts.get(shooterId(event)) + 1);
			}

			// With maxShots 2, counted shots 1 and 2 pass and shot 3 makes the count 3 > 2 and is
			// cancelled. Later shots keep raising the count and are cancelled too.
			if (shotCounts.get(shooterId(event)) > maxShots) {
				// Cancel arrow shot
				cancel(event);
				// Log
				ReportLogger logger = plugin.reportLogger;
				Player player = (Player) call(event, 161819696532186907L, ReflectionHelper.noArgs());
				String message = new StringBuilder().append(strings[13]).append(this.minForce).append(strings[11])
						.append(force(event)).append(strings[8]).append(maxShots).append(strings[10])
						.append(shotCounts.get(shooterId(event))).toString();
				call(logger, 63389298688769865L, ReflectionHelper.args(player, message));
			} else {
				// Allowed shots are logged as well, with the same values as cancelled ones.
				ReportLogger logger = plugin.reportLogger;
				Player player = (Player) call(event, 161819696532186907L, ReflectionHelper.noArgs());
				String message = new StringBuilder().append(strings[5]).append(this.minForce).append(strings[14])
						.append(force(event)).append(strings[9]).append(maxShots).append(strings[4])
						.append(shotCounts.get(shooterId(event))).toString();
				call(logger, 63389298688769865L, ReflectionHelper.args(player, message));
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Runs at MONITOR, after handlers of lower priority. The parent's join handling runs before
	 * the counter is set to 0.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onJoin(PlayerJoinEvent event) {
		try {
			super.onPlayerJoin(event);

			Object player = call(event, 69592066625274904L, ReflectionHelper.noArgs());
			UUID uuid = (UUID) call(player, 51508094895064768L, ReflectionHelper.noArgs());
			this.shotCounts.put(uuid, 0);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onQuit(PlayerQuitEvent event) {
		try {
			// The parent's quit handling runs first, then the counter is dropped so the map does
			// not keep departed players.
			super.onPlayerQuit(event);

			Object player = call(event, 74425430040887821L, ReflectionHelper.noArgs());
			UUID uuid = (UUID) call(player, 51508094895064768L, ReflectionHelper.noArgs());
			this.shotCounts.remove(uuid);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * These package-level accessors hand out the live map and set themselves, so any change made
	 * through them alters this check's state.
	 */
	static Map getShotCounts(ArrowSpamCheck check) {
		return check.shotCounts;
	}

	static int getMaxShots(ArrowSpamCheck check) {
		return check.maxShots;
	}

	static Set getTrackedPlayers(ArrowSpamCheck check) {
		return check.trackedPlayers;
	}

	/**
	 * Invokes the method resolved from the id with the uuid, level, type and message, and returns
	 * its boolean result.
	 */
	static boolean flag(ArrowSpamCheck check, UUID uuid, int level, HackType type, String message) {
		try {
			return (Boolean) call(check, 60249346332215337L, ReflectionHelper.args(uuid, level, type, message));
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * This accessor and the two after it all return the same plugin field.
	 */
	static AAC getPlugin(ArrowSpamCheck check) {
		return check.plugin;
	}

	static AAC pluginOf(ArrowSpamCheck check) {
		return check.plugin;
	}

	static AAC owningPlugin(ArrowSpamCheck check) {
		return check.plugin;
	}

	static void setShotCount(ArrowSpamCheck check, UUID uuid, int shots) {
		try {
			call(check, 69314713681722846L, ReflectionHelper.args(uuid, shots));
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	private static LivingEntity shooter(EntityShootBowEvent event) throws Throwable {
		return (LivingEntity) call(event, 161819696532186907L, ReflectionHelper.noArgs());
	}

	private static UUID shooterId(EntityShootBowEvent event) throws Throwable {
		Object entity = call(event, 161819696532186907L, ReflectionHelper.noArgs());
		return (UUID) call(entity, 151250385493643631L, ReflectionHelper.noArgs());
	}

	private static float force(EntityShootBowEvent event) throws Throwable {
		return (Float) call(event, 161437001145831156L, ReflectionHelper.noArgs());
	}

	private static void cancel(EntityShootBowEvent event) throws Throwable {
		call(event, 161911559098326936L, ReflectionHelper.args(true));
	}

	// Invokes a method looked up by id, unwrapping the exception it throws
	private static Object call(Object target, long methodId, Object[] args) throws Throwable {
		// The method is resolved from its id on every call. Dropping the InvocationTargetException
		// wrapper lets the catch blocks see the invoked method's own exception.
		Method method = ReflectionHelper.resolve(methodId);
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
