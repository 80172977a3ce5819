package me.dradalia.aac.tasks;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.ViolationTracker;
import me.dradalia.aac.checks.MoveListener;
import me.dradalia.aac.checks.movement.PacketReplayOwner;
import me.dradalia.aac.checks.movement.PacketReplayTask;
import me.dradalia.aac.reflect.CollisionUtils;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public final class NoFall extends ViolationTracker implements MoveListener, PacketReplayOwner {
	private double fallThreshold        = -0.2;
	private boolean  resetFallDistance     = true;
	// highest Y reached since the player last touched the ground
	private Map<UUID, Double> lastY          = new HashMap<UUID, Double>();
	// highest Y at the moment a fall was detected
	private Map<UUID, Double> fallStartY     = new HashMap<UUID, Double>();
	// players standing still on the ground
	private Set<UUID> exempt         = new HashSet<UUID>();
	private Queue<MovementData> pending        = new ConcurrentLinkedQueue<MovementData>();

	public NoFall(AAC aac) {
		super(aac);
		this.fallThreshold = this.plugin.getConfig().getDouble(StringCipher.decryptString(""), this.fallThreshold);
		this.resetFallDistance = this.plugin.getConfig()
				.getBoolean(StringCipher.decryptString(""), this.resetFallDistance);
		MovementPacketListener2 listener = new MovementPacketListener2(this, this.plugin,
				PacketType.Play.Client.POSITION, PacketType.Play.Client.POSITION_LOOK, PacketType.Play.Client.FLYING);
		this.packetListeners.add(listener);
		ProtocolLibrary.getProtocolManager().addPacketListener(listener);
	}

	// Returns true when the player's movement is subject to this check.
	@Override
	public boolean isExempt(PlayerMoveEvent event) {
		if (event.getPlayer().getGameMode() == GameMode.CREATIVE) {
			return false;
		}
		if (event.getPlayer().getGameMode() == GameMode.SPECTATOR) {
			return false;
		}
		if (event.getPlayer().getAllowFlight()) {
			return false;
		}
		return event.getPlayer().getVehicle() == null;
	}

	@Override
	public void setLastCheckTime(long time) {
		while (!this.pending.isEmpty()) {
			MovementData data = this.pending.poll();
			boolean filtered = CollisionUtils.isCollidingWithSolid(MovementData.getLocation(data));
			boolean onGround = MovementData.isOnGround(data);
			double motionY = MovementData.getMotionY(data);
			double y = MovementData.getY(data);
			this.plugin.logFormatterHolder.logForPlayer(MovementData.getPlayer(data),
					StringCipher.decryptString("") + onGround + StringCipher.decryptString(""));
			if (filtered) {
				continue;
			}
			UUID uuid = MovementData.getPlayer(data).getUniqueId();
			if (!this.lastY.containsKey(uuid)) {
				continue;
			}
			double highest = (Double) this.lastY.get(uuid);
			// only falls of more than three blocks are relevant
			if (!(highest - y > 3.0D)) {
				continue;
			}
			if (motionY < this.fallThreshold) {
				if (onGround && this.flag(MovementData.getPlayer(data).getUniqueId(), 1, HackType.NOFALL,
						MovementData.getPlayer(data).getName() + StringCipher.decryptString(""))) {
					this.fallStartY.put(MovementData.getPlayer(data).getUniqueId(), highest);
				}
			} else if (onGround) {
				this.fallStartY.put(MovementData.getPlayer(data).getUniqueId(), highest);
			}
		}
	}

	@Override
	public void checkMove(PlayerMoveEvent event, boolean reset, boolean onGround) {
		double deltaY = event.getTo().getY() - event.getFrom().getY();
		double y = event.getTo().getY();

		if (onGround && deltaY >= 0.0D && this.fallStartY.containsKey(event.getPlayer().getUniqueId())) {
			this.plugin.logFormatterHolder.logForPlayer(event.getPlayer(),
					StringCipher.decryptString("") + event.getPlayer().getName() + StringCipher.decryptString(""));
			float damage = this.fallDamage(this.fallStartY.get(event.getPlayer().getUniqueId()).doubleValue(), y);
			if ((double) damage >= 1.0D) {
				if (this.resetFallDistance) {
					event.getPlayer().setFallDistance(damage + 3.0F);
					PacketContainer packet = ProtocolLibrary.getProtocolManager()
							.createPacket(PacketType.Play.Client.FLYING);
					packet.getBooleans().write(0, true);
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin,
							new PacketReplayTask(this, event, packet), 1L);
					this.plugin.logFormatterHolder.logMessage(StringCipher.decryptString("") + damage
							+ StringCipher.decryptString("") + event.getPlayer().getName());
				}
			}
			this.fallStartY.remove(event.getPlayer().getUniqueId());
			this.lastY.remove(event.getPlayer().getUniqueId());
		}

		if (onGround && deltaY == 0.0D) {
			this.exempt.add(event.getPlayer().getUniqueId());
		} else {
			this.exempt.remove(event.getPlayer().getUniqueId());
		}

		if (reset) {
			this.lastY.remove(event.getPlayer().getUniqueId());
			return;
		}

		if (this.lastY.containsKey(event.getPlayer().getUniqueId())) {
			if (!(y > this.lastY.get(event.getPlayer().getUniqueId()).doubleValue())) {
				return;
			}
			this.lastY.put(event.getPlayer().getUniqueId(), y);
			this.plugin.logFormatterHolder.logForPlayer(event.getPlayer(),
					StringCipher.decryptString("") + event.getPlayer().getName()
							+ StringCipher.decryptString("") + event.getPlayer().getName()
							+ StringCipher.decryptString("") + y + StringCipher.decryptString(""));
			return;
		}

		this.lastY.put(event.getPlayer().getUniqueId(), y);
		this.plugin.logFormatterHolder.logForPlayer(event.getPlayer(),
				StringCipher.decryptString("") + event.getPlayer().getName()
						+ StringCipher.decryptString("") + event.getPlayer().getName()
						+ StringCipher.decryptString("") + y + StringCipher.decryptString(""));
	}

	@EventHandler(
		ignoreCancelled = true,
		priority = EventPriority.MONITOR
	)
	public void onBlockBreak(BlockBreakEvent event) {
		this.lastY.put(event.getPlayer().getUniqueId(), Double.valueOf(event.getPlayer().getLocation().getY()));
		this.fallStartY.remove(event.getPlayer().getUniqueId());
	}

	private float fallDamage(double startY, double currentY) {
		return (float) (startY - currentY - 3.0D);
	}

	public boolean hasFallStart(Player player) {
		return this.fallStartY.containsKey(player.getUniqueId());
	}

	static Queue getPending(NoFall check) {
		return check.pending;
	}

	static Set getExempt(NoFall check) {
		return check.exempt;
	}

	public AAC replayPlugin() {
		return plugin;
	}

	static AAC getPlugin(NoFall check) {
		return check.plugin;
	}
}
