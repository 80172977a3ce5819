/*
 * Counts each player's bow shots fired above a configured force and cancels shots once the count
 * passes a configured limit, alerting through the packet manager on each counted shot. The
 * per-player counts live in a map that join and quit events create and remove, and a repeating
 * task receives this check instance.
 */
package me.dradalia.aac.checks.combat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check2.ViolationTracker;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Checks bow shots for fast bow.
 */
public final class BowCheck extends ViolationTracker {

	private int maxShots = 2;
	/**
	 * A shot counts only when its force is strictly greater than this, so a shot at exactly 0.5 is
	 * ignored.
	 */
	private double minForce = 0.5;

	private Map<UUID, Integer> shotCounts = new HashMap<>();
	private Set<UUID> exemptPlayers = new HashSet<>();

	/**
	 * Config values override the field defaults, then the repeating task runs on the main thread
	 * after 30 ticks and every 20 ticks after that.
	 */
	public BowCheck(AAC plugin) {
		super(plugin);

		// Min strength
		minForce = plugin.getConfig().getDouble(e$a.H(""), minForce);

		// Max fast bows
		maxShots = plugin.getConfig().getInt(e$a.H(""), maxShots);

		// Fast bow handler
		taskIds.add(
				Bukkit.getServer()
						.getScheduler()
						.scheduleSyncRepeatingTask(
								plugin,
								new FastBowTask(this),
								30L,
								20L
						)
		);
	}

	@EventHandler
	public void onEntityShootBow(EntityShootBowEvent event) {
		// Only check players
		if (event.getEntity().getType() != EntityType.PLAYER) {
			return;
		}

		// Exempt
		if (plugin.checkManager.isExempt((Player) event.getEntity())) {
			return;
		}

		// Players in this set always get their shot blocked
		if (exemptPlayers.contains(event.getEntity().getUniqueId())) {
			plugin.packetManager.alert((Player) event.getEntity(),
					e$a.H("")
					+ minForce + e$a.H("") + event.getForce()
					+ e$a.H("")
					+ maxShots + e$a.H("") + shotCounts.get(event.getEntity().getUniqueId()));
			event.setCancelled(true);
			return;
		}

		// Only shots above the minimum force are counted
		if (!(event.getForce() > minForce)) {
			return;
		}

		// A player with no entry, such as one present before this check registered, starts at 1
		// here.
		if (!shotCounts.containsKey(event.getEntity().getUniqueId())) {
			// Add to shot counter
			shotCounts.put(event.getEntity().getUniqueId(), 1);
		} else {
			// Increment shot counter
			shotCounts.put(event.getEntity().getUniqueId(), shotCounts.get(event.getEntity().getUniqueId()) + 1);
		}

		// With maxShots 2, counts of 1 and 2 pass and the third counted shot (count 3) is
		// cancelled.
		if (shotCounts.get(event.getEntity().getUniqueId()) > maxShots) {
			// Too many fast shots
			event.setCancelled(true);
			plugin.packetManager.alert((Player) event.getEntity(),
					e$a.H("")
					+ minForce + e$a.H("") + event.getForce()
					+ e$a.H("")
					+ maxShots + e$a.H("") + shotCounts.get(event.getEntity().getUniqueId()));
			return;
		}

		// A counted shot within the limit is allowed but still alerted, with the same fields as a
		// blocked shot.
		plugin.packetManager.alert((Player) event.getEntity(),
				e$a.H("")
				+ minForce + e$a.H("") + event.getForce()
				+ e$a.H("")
				+ maxShots + e$a.H("") + shotCounts.get(event.getEntity().getUniqueId()));
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerJoin2(PlayerJoinEvent event) {
		super.onPlayerJoin(event);
		// Starting at zero makes a player's first counted shot read as 1.
		shotCounts.put(event.getPlayer().getUniqueId(), 0);
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerQuit2(PlayerQuitEvent event) {
		super.onPlayerQuit(event);
		// Removing the entry keeps the map from holding players who have left.
		shotCounts.remove(event.getPlayer().getUniqueId());
	}
}
