package me.dradalia.aac.movement;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.core.Check2;
import me.dradalia.aac.core.MoveHandler;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * NoFall hacks modify other movement packets to prevent the server from giving fall damage.
 *
 * This flags players who report being on ground during a fall that should hurt them,
 * and applies the fall damage once they stop going down.
 */
public final class NoFallCheck extends Check2 implements MoveHandler {

	private double minYVelocity = -0.2;
	private boolean alertEnabled = true;
	
	private Map<UUID, Double> fallStartHeights = new HashMap<>();
	private Map<UUID, Double> fallHeights = new HashMap<>();
	
	public NoFallCheck(AAC plugin) {
		super(plugin);
		
		minYVelocity = this.plugin.getConfig().getDouble(H$H.C(""), minYVelocity);
		alertEnabled = this.plugin.getConfig().getBoolean(H$H.C(""), alertEnabled);
	}

	@Override
	public boolean isExempt(PlayerMoveEvent event) {
		return event.getPlayer().getGameMode() != GameMode.CREATIVE && event.getPlayer().getGameMode() != GameMode.SPECTATOR
				&& !event.getPlayer().getAllowFlight() && event.getPlayer().getVehicle() == null;
	}

	@Override
	public void check(PlayerMoveEvent event, boolean cancelled, boolean exempt) {
		double velocityY = event.getPlayer().getVelocity().getY();
		double fall = (event.getTo().getY() - event.getFrom().getY());
		double ypos = event.getTo().getY();
		
		if (this.fallHeights.containsKey(event.getPlayer().getUniqueId())) {
			if (fall >= 0) {
				// Player is now going up
				float damage = fallDamage(fallHeights.get(event.getPlayer().getUniqueId()), ypos);
				event.getPlayer().setFallDistance(damage + 3f); // Hack - set player's fall distance to get damage from server
				
				// Send flying packet (onGround = true)
				final PacketContainer flyingPacket = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Client.FLYING);
				flyingPacket.getBooleans().write(0, true);
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new SendFlyingTask(this, event, flyingPacket), 1);
				
				plugin.messenger.log(H$H.C("") + damage + H$H.C("") + event.getPlayer().getName());
				
				// Remove from list
				this.fallHeights.remove(event.getPlayer().getUniqueId());
				this.fallStartHeights.remove(event.getPlayer().getUniqueId());
				
			}
		}
		
		if (this.fallStartHeights.containsKey(event.getPlayer().getUniqueId())) {
			double startHeight = fallStartHeights.get(event.getPlayer().getUniqueId());
			// player is falling
			if (fallDamage(startHeight, ypos) > 0 
					&& velocityY < minYVelocity && !cancelled
					&& event.getPlayer().isOnGround()) {
				// The fall should cause damage, but the player claims to be on ground
				
				if (tryFlagPlayer(event.getPlayer().getUniqueId(), 1, HackType.NOFALL, event.getPlayer().getName() + H$H.C(""))) {
					if (alertEnabled) {
						fallHeights.put(event.getPlayer().getUniqueId(), startHeight);
					}
				}
			}
		}
		
		if (!cancelled) {
			if (fallStartHeights.containsKey(event.getPlayer().getUniqueId())) {
				if (ypos > fallStartHeights.get(event.getPlayer().getUniqueId())
						|| (event.getPlayer().isOnGround() && velocityY >= minYVelocity))
					fallStartHeights.put(event.getPlayer().getUniqueId(), ypos); // player ended up higher, or stands on the ground without falling fast
			} else {
				fallStartHeights.put(event.getPlayer().getUniqueId(), ypos);
			}
		} else {
			fallStartHeights.remove(event.getPlayer().getUniqueId());
		}
	}
	
	/**
	 * Calculates fall damage given start and end location.
	 * @param start start height
	 * @param end end height
	 * @return damage to be dealt
	 */
	private float fallDamage(double start, double end) {
		return (float)(start - end - 3);
	}
	
	/**
	 * Check if player is being tracked as falling.
	 * @param p to check
	 * @return whether tracking
	 */
	public boolean isTracking(Player p) {
		return this.fallHeights.containsKey(p.getUniqueId());
	}
}
