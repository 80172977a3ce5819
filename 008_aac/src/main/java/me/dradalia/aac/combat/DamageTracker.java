/*
 * Keeps three UUID lists for a Bukkit listener: players tagged as in combat after entity-on-entity
 * damage, players marked as protected after any damage, and tagged players who quit. Each damage
 * event cancels that entity's pending scheduler task, if it has one, and schedules a new one that
 * removes the UUID from its list when it runs, so a mark lasts a fixed time after the latest hit.
 * Event data, scheduler calls and player actions all go through call, which looks up methods by
 * numeric id from ReflectionHelper. The shared Settings.flag switches off most tagging branches,
 * and the quit and join handlers return at once while it is true.
 */
package me.dradalia.aac.combat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.check.ViolationTracker;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class DamageTracker implements Listener {
	/**
	 * Default passed with strings[3] into the constructor's reflected call, whose result replaces
	 * it; later used as the delay for each combat expiry task.
	 */
	private int delay = 50;
	/**
	 * Passed with strings[2] into the same kind of reflected call; gates the quit announcement and
	 * the join action.
	 */
	private boolean enabled = true;
	private JavaPlugin plugin;
	/**
	 * Adds are guarded by contains checks, so a UUID appears at most once; lookups are linear
	 * scans.
	 */
	private List<UUID> combatPlayers = new ArrayList<UUID>();
	private List<UUID> protectedPlayers = new ArrayList<UUID>();
	/**
	 * Filled on quit and cleared by every join.
	 */
	private List<UUID> quitPlayers = new ArrayList<UUID>();
	/**
	 * Pending protection-expiry task id per UUID, kept so the task can be cancelled when the same
	 * entity is damaged again.
	 */
	private Map<UUID, Integer> taskIds = new HashMap<UUID, Integer>();
	/**
	 * Pending combat-expiry task id per UUID; each new hit cancels the stored task before storing
	 * the new id.
	 */
	private Map<UUID, Integer> combatTaskIds = new HashMap<UUID, Integer>();

	public DamageTracker(JavaPlugin plugin) throws Throwable {
		boolean flag = Settings.flag;
		this.plugin = plugin;
		this.delay = (Integer) call(call(this.plugin, ReflectionHelper.noArgs(), 101716323264971793L),
				ReflectionHelper.args((Object) strings[3], (Object) this.delay), 52797813854531043L);
		this.enabled = (Boolean) call(call(this.plugin, ReflectionHelper.noArgs(), 101716323264971793L),
				ReflectionHelper.args((Object) strings[2], (Object) this.enabled), 52375824834317309L);
		// A non-zero ViolationTracker.hitCount inverts the shared Settings.flag from the value
		// read on entry, which changes the branches taken by every handler below.
		if (ViolationTracker.hitCount != 0) {
			Settings.flag = !flag;
		}

	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onDamageByEntity(EntityDamageByEntityEvent event) {
		boolean flag = Settings.flag;
		// Computed once on entry and not refreshed, so the add below depends on the list state at
		// the start of the handler.
		boolean contains = this.combatPlayers.contains((UUID) call(
				call(event, ReflectionHelper.noArgs(), 66093649455908960L), ReflectionHelper.noArgs(), 77053152088801882L));

		if (!flag) {
			// Tag the first entity if it is a player; the tag expires the configured delay after his last hit.
			if (call(event, ReflectionHelper.noArgs(), 66093649455908960L) instanceof Player) {
				if (!contains) {
					this.combatPlayers.add((UUID) call(call(event, ReflectionHelper.noArgs(), 66093649455908960L),
							ReflectionHelper.noArgs(), 77053152088801882L));
				}
				UUID uuid = (UUID) call(call(event, ReflectionHelper.noArgs(), 66093649455908960L),
						ReflectionHelper.noArgs(), 77053152088801882L);
				BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
				if (this.combatTaskIds.containsKey(uuid)) {
					call(scheduler, ReflectionHelper.args(this.combatTaskIds.get(uuid).intValue()), 52018137232803016L);
				}
				// ExpiryTask removes the UUID from a list fetched for this tracker; the returned
				// id is stored so the next hit can cancel it.
				this.combatTaskIds.put(uuid, (Integer) call(scheduler, ReflectionHelper.args((Object) this.plugin,
						(Object) new ExpiryTask(this, uuid), (long) this.delay), 50953728392770176L));
			}

			// When the flag is false, a second entity that is not a player ends the handler here
			// with no tag and no task.
			if (!(call(event, ReflectionHelper.noArgs(), 95404517435637735L) instanceof Player)) {
				return;
			}

			if (!this.combatPlayers.contains((UUID) call(call(event, ReflectionHelper.noArgs(), 95404517435637735L),
					ReflectionHelper.noArgs(), 77053152088801882L))) {
				this.combatPlayers.add((UUID) call(call(event, ReflectionHelper.noArgs(), 95404517435637735L),
						ReflectionHelper.noArgs(), 77053152088801882L));
			}
		}

		// Runs whether or not the flag branch ran. The second entity's pending task is cancelled
		// and a ListRemoveTaskOne is scheduled after delay. For example, with a delay of 50, hits
		// at time 0 and time 30 leave one task, which runs at time 80.
		UUID uuid = (UUID) call(call(event, ReflectionHelper.noArgs(), 95404517435637735L), ReflectionHelper.noArgs(),
				77053152088801882L);
		BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
		if (this.combatTaskIds.containsKey(uuid)) {
			call(scheduler, ReflectionHelper.args(this.combatTaskIds.get(uuid).intValue()), 52018137232803016L);
		}
		this.combatTaskIds.put(uuid, (Integer) call(scheduler, ReflectionHelper.args((Object) this.plugin,
				(Object) new ListRemoveTaskOne(this, uuid), (long) this.delay), 50953728392770176L));
	}

	@EventHandler
	public void onEntityDamage(EntityDamageEvent event) {
		boolean flag = Settings.flag;
		boolean contains = this.protectedPlayers.contains((UUID) call(
				call(event, ReflectionHelper.noArgs(), 100600671138599791L), ReflectionHelper.noArgs(), 77053152088801882L));

		if (!flag) {
			// The first damage to an untracked player adds that player and schedules removal after
			// 30, then returns, so no old task needs cancelling.
			if (!contains && call(event, ReflectionHelper.noArgs(), 100600671138599791L) instanceof Player) {
				this.protectedPlayers.add((UUID) call(call(event, ReflectionHelper.noArgs(), 100600671138599791L),
						ReflectionHelper.noArgs(), 77053152088801882L));
				UUID uuid = (UUID) call(call(event, ReflectionHelper.noArgs(), 100600671138599791L),
						ReflectionHelper.noArgs(), 77053152088801882L);
				BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
				this.taskIds.put(uuid, (Integer) call(scheduler, ReflectionHelper.args((Object) this.plugin,
						(Object) new ListRemoveTaskTwo(this, uuid), 30L), 50953728392770176L));
				return;
			}

			// From here on, contains means that a task id is stored for this entity, so the branch
			// below has a task to cancel.
			contains = this.taskIds.containsKey((UUID) call(call(event, ReflectionHelper.noArgs(), 100600671138599791L),
					ReflectionHelper.noArgs(), 77053152088801882L));
		}

		// Cancel the pending task before scheduling a new one for this entity.
		if (contains) {
			BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
			UUID uuid = (UUID) call(call(event, ReflectionHelper.noArgs(), 100600671138599791L),
					ReflectionHelper.noArgs(), 77053152088801882L);
			call(scheduler, ReflectionHelper.args(this.taskIds.get(uuid).intValue()), 52018137232803016L);
		}

		UUID uuid = (UUID) call(call(event, ReflectionHelper.noArgs(), 100600671138599791L), ReflectionHelper.noArgs(),
				77053152088801882L);
		BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
		// The delay of 30 is fixed and does not follow the configured delay.
		this.taskIds.put(uuid, (Integer) call(scheduler, ReflectionHelper.args((Object) this.plugin,
				(Object) new ListRemoveTaskTwo(this, uuid), 30L), 50953728392770176L));
	}

	public boolean isInCombat(Player p) {
		// Linear scan of combatPlayers by the UUID returned from a reflected accessor on the
		// player.
		return this.combatPlayers.contains((UUID) call(p, ReflectionHelper.noArgs(), 51508094895064768L));
	}

	public boolean isProtected(Player p) {
		return this.protectedPlayers.contains((UUID) call(p, ReflectionHelper.noArgs(), 51508094895064768L));
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		boolean flag = Settings.flag;
		boolean enabled = this.enabled;
		if (flag || !enabled) {
			return;
		}

		// A tagged player left: announce it and remember them for their next join.
		if (this.combatPlayers.contains((UUID) call(call(event, ReflectionHelper.noArgs(), 74425430040887821L),
				ReflectionHelper.noArgs(), 51508094895064768L))) {
			// The message is AAC.config, then a string taken from the player, then strings[1].
			StringBuilder builder = new StringBuilder().append(AAC.config);
			Bukkit.broadcastMessage(builder.append((String) call(call(event, ReflectionHelper.noArgs(), 74425430040887821L),
					ReflectionHelper.noArgs(), 66152051670460634L)).append(strings[1]).toString());
			// Passes 0.0 to a reflected method on the player before the UUID moves from
			// combatPlayers to quitPlayers.
			call(call(event, ReflectionHelper.noArgs(), 74425430040887821L), ReflectionHelper.args((Object) 0.0),
					141185128271000013L);
			this.quitPlayers.add((UUID) call(call(event, ReflectionHelper.noArgs(), 74425430040887821L),
					ReflectionHelper.noArgs(), 51508094895064768L));
			this.combatPlayers.remove((UUID) call(call(event, ReflectionHelper.noArgs(), 74425430040887821L),
					ReflectionHelper.noArgs(), 51508094895064768L));
		}
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		boolean flag = Settings.flag;
		boolean enabled = this.enabled;
		if (flag) {
			return;
		}

		// The join action needs enabled, but the removal below runs even when disabled, so a quit
		// mark never carries over to a later join.
		if (enabled && this.quitPlayers.contains((UUID) call(call(event, ReflectionHelper.noArgs(), 69592066625274904L),
				ReflectionHelper.noArgs(), 51508094895064768L))) {
			call(call(event, ReflectionHelper.noArgs(), 69592066625274904L),
					ReflectionHelper.args((Object) (AAC.config + strings[0])), 71071498467704141L);
		}

		this.quitPlayers.remove((UUID) call(call(event, ReflectionHelper.noArgs(), 69592066625274904L),
				ReflectionHelper.noArgs(), 51508094895064768L));
	}

	/**
	 * Returns the live list rather than a copy, so a caller that removes from it changes this
	 * tracker's state.
	 */
	static List getCombatPlayers(DamageTracker tracker) {
		return tracker.combatPlayers;
	}

	static List getProtectedPlayers(DamageTracker tracker) {
		return tracker.protectedPlayers;
	}

	// Invokes the method registered under the given id and rethrows whatever it throws unwrapped.
	private static Object call(Object target, Object[] arguments, long id) {
		try {
			// Unwrapping InvocationTargetException lets callers see the invoked method's own
			// exception, and sneakyThrow passes checked exceptions on with no throws clause.
			Method method = ReflectionHelper.method(id);
			try {
				return method.invoke(target, arguments);
			} catch (InvocationTargetException ex) {
				throw ex.getTargetException();
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static final String[] strings;

	static {
		String[] encoded = { "", "", "", "" };
		String[] decoded = new String[4];
		// Each character is XORed with a key picked by pos % 5 from a five-value cycle, and each
		// result is interned into strings.
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 82;
					break;
				case 1:
					key = 2;
					break;
				case 2:
					key = 110;
					break;
				case 3:
					key = 20;
					break;
				default:
					key = 43;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
}
