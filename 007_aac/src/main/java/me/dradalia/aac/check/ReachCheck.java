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

public final class ReachCheck extends me.dradalia.aac.check.Check implements me.dradalia.aac.checks.DamageHandler, me.dradalia.aac.checks.MoveListener {

	private double minReach = 4;
	private double maxReach = 9;
	private double movementFactor = 3;

	public Map<UUID, PlayerMoveEvent> lastMoves = new HashMap<>();

	public ReachCheck(AAC plugin) {
		super(plugin);

		minReach = this.plugin.getConfig().getDouble(StringDecryptor.decrypt(""), minReach);
		maxReach = this.plugin.getConfig().getDouble(StringDecryptor.decrypt(""), maxReach);
		movementFactor = this.plugin.getConfig().getDouble(StringDecryptor.decrypt(""), movementFactor);
	}

	@Override
	public boolean isIgnored(EntityDamageByEntityEvent event) {
		return event.getDamager().getType() == EntityType.PLAYER
				&& !event.getCause().equals(DamageCause.THORNS)
				&& me.dradalia.aac.linkage.EntityChecks.isTrackedMob(event.getEntity().getType());
	}

	@Override
	public void handle(EntityDamageByEntityEvent event) {
		Location damagerLocation = event.getDamager().getLocation().add(0, 1.5, 0);
		Location entityLocation1 = event.getEntity().getLocation();
		Location entityLocation2 = event.getEntity().getLocation().add(0, 1.5, 0);

		double distance = Math.min(damagerLocation.distance(entityLocation1), damagerLocation.distance(entityLocation2));

		plugin.logFormatterHolder.logForPlayer((Player) event.getDamager(), StringDecryptor.decrypt("") + minReach + StringDecryptor.decrypt("") + distance + StringDecryptor.decrypt(""));

		if (distance > minReach && distance < maxReach) {
			// Calculate additional movement distance
			boolean targetIsPlayer = event.getEntity() instanceof Player;
			if (targetIsPlayer) {
				PlayerMoveEvent moveEvent = lastMoves.get(event.getEntity().getUniqueId());

				double additionalDistance = 0;
				if (moveEvent != null) {
					additionalDistance = moveEvent.getFrom().distance(moveEvent.getTo()) * movementFactor;
				}

				if (distance > minReach + additionalDistance) {
					if (flag(event.getDamager().getUniqueId(), 1, HackType.REACH, event.getDamager().getName() + StringDecryptor.decrypt("") + distance + StringDecryptor.decrypt(""))) {
						event.setCancelled(true);
					}
				}
				return;

			} else {
				// Other entities get a fixed tolerance instead of the movement allowance
				if (distance > minReach + 1.2) {
					if (flag(event.getDamager().getUniqueId(), 1, HackType.REACH, event.getDamager().getName() + StringDecryptor.decrypt("") + distance + StringDecryptor.decrypt(""))) {
						event.setCancelled(true);
					}
				}
				return;
			}
		}
		pass(event.getDamager().getUniqueId(), 1);
	}

	@Override
	public void checkMove(PlayerMoveEvent event, boolean inLiquid, boolean nearLiquid) {
		lastMoves.put(event.getPlayer().getUniqueId(), new PlayerMoveEvent(event.getPlayer(), event.getFrom(), event.getTo()));
	}

	@Override
	public boolean isExempt(PlayerMoveEvent event) {
		return true;
	}

}
