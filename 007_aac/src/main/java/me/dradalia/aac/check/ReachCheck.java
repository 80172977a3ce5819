/*
 * Judges melee hits by distance, measured from a point 1.5 blocks above the attacker to the nearer
 * of the target's feet or a point 1.5 blocks above them. onMove records each player's latest
 * movement so that hits on players get extra allowance scaled by how far the target just moved.
 * Other targets get a fixed 1.2-block tolerance. Failing hits are flagged and cancelled when flag
 * returns true.
 */
package me.dradalia.aac.check;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class ReachCheck extends me.dradalia.aac.check.Check implements me.dradalia.aac.check.DamageListener, me.dradalia.aac.check.MoveListener {

	private double minReach = 4;
	private double maxReach = 9;
	private double movementFactor = 3;

	/**
	 * Holds one entry per player UUID, written by onMove, read in onDamage only for player
	 * targets, and removed on quit.
	 */
	public Map<UUID, PlayerMoveEvent> lastMoves = new HashMap<>();

	public ReachCheck(AAC plugin) {
		super(plugin);

		// Each setting falls back to the field's initial value when the config has no such key.
		minReach = this.plugin.getConfig().getDouble(ReachKeys.get(""), minReach);
		maxReach = this.plugin.getConfig().getDouble(ReachKeys.get(""), maxReach);
		movementFactor = this.plugin.getConfig().getDouble(ReachKeys.get(""), movementFactor);
	}

	@Override
	public boolean acceptsDamage(EntityDamageByEntityEvent event) {
		return event.getDamager().getType() == EntityType.PLAYER
				&& !event.getCause().equals(DamageCause.THORNS)
				&& me.dradalia.aac.dispatch.EntityTypeFilter.accepts(event.getEntity().getType());
	}

	@Override
	public void onDamage(EntityDamageByEntityEvent event) {
		Location damagerLocation = event.getDamager().getLocation().add(0, 1.5, 0);
		Location entityLocation1 = event.getEntity().getLocation();
		Location entityLocation2 = event.getEntity().getLocation().add(0, 1.5, 0);

		// Takes the smaller of the two distances, so a hit counts as close if it is near either
		// height of the target.
		double distance = Math.min(damagerLocation.distance(entityLocation1), damagerLocation.distance(entityLocation2));

		// The cast relies on the damager being a player, which acceptsDamage requires.
		plugin.manager.debug((Player) event.getDamager(), ReachMessages.get("") + minReach + ReachMessages.get("") + distance + ReachMessages.get(""));

		// Only distances strictly between minReach and maxReach are judged; any other distance
		// falls through to pass.
		if (distance > minReach && distance < maxReach) {
			// Calculate additional movement distance
			boolean targetIsPlayer = event.getEntity() instanceof Player;
			if (targetIsPlayer) {
				PlayerMoveEvent moveEvent = lastMoves.get(event.getEntity().getUniqueId());

				double additionalDistance = 0;
				if (moveEvent != null) {
					// The allowance is the target's last move length times movementFactor; with
					// minReach 4, factor 3 and a 0.5-block move, the limit becomes 5.5.
					additionalDistance = moveEvent.getFrom().distance(moveEvent.getTo()) * movementFactor;
				}

				if (distance > minReach + additionalDistance) {
					if (flag(event.getDamager().getUniqueId(), 1, HackType.REACH, event.getDamager().getName() + ReachMessages.get("") + distance + ReachMessages.get(""))) {
						event.setCancelled(true);
					}
				}
				// A judged hit never reaches pass, whether or not it was flagged.
				return;

			} else {
				// Other entities get a fixed tolerance instead of the movement allowance
				if (distance > minReach + 1.2) {
					if (flag(event.getDamager().getUniqueId(), 1, HackType.REACH, event.getDamager().getName() + ReachMessages.get("") + distance + ReachMessages.get(""))) {
						event.setCancelled(true);
					}
				}
				return;
			}
		}
		pass(event.getDamager().getUniqueId(), 1);
	}

	@Override
	public void onMove(PlayerMoveEvent event, boolean inLiquid, boolean nearLiquid) {
		// Replaces the entry on every move, keeping only the most recent from and to locations.
		lastMoves.put(event.getPlayer().getUniqueId(), new PlayerMoveEvent(event.getPlayer(), event.getFrom(), event.getTo()));
	}

	@Override
	public boolean acceptsMove(PlayerMoveEvent event) {
		return true;
	}

	@Override
	public void onPlayerQuit(PlayerQuitEvent event) {
		super.onPlayerQuit(event);
		// Dropping the entry keeps players who have left out of the map.
		lastMoves.remove(event.getPlayer().getUniqueId());
	}

}
