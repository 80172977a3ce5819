package me.dradalia.aac.checks.movement;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.MoveListener;
import me.dradalia.aac.checks.ViolationManager;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;

public final class NoFallCheck extends ViolationManager implements MoveListener {
    private double minVelocityY = -0.2;
    private boolean checkEnabled = true;
    private Map<UUID, Double> fallStartHeights = new HashMap<>();
    private Map<UUID, Double> fallDistances = new HashMap<>();

    public NoFallCheck(AAC plugin) {
        super(plugin);

        minVelocityY = this.plugin.getConfig().getDouble(TextDecoder.decode(""), minVelocityY);
        checkEnabled = this.plugin.getConfig().getBoolean(TextDecoder.decode(""), checkEnabled);
    }

    // true only for players outside creative and spectator who may not fly and ride nothing
    @Override
    public boolean isExempt(PlayerMoveEvent event) {
        return (event.getPlayer().getGameMode() != GameMode.CREATIVE)
                && (event.getPlayer().getGameMode() != GameMode.SPECTATOR)
                && (!event.getPlayer().getAllowFlight())
                && (event.getPlayer().getVehicle() == null);
    }

    @Override
    public void check(PlayerMoveEvent event, boolean modifiedPosition, boolean modifiedOrientation) {
        double velocityY = event.getPlayer().getVelocity().getY();
        double diffY = event.getTo().getY() - event.getFrom().getY();

        // apply a flagged fall once the player no longer moves down
        if (fallDistances.containsKey(event.getPlayer().getUniqueId()) && diffY >= 0) {
            // pass distance on to MC
            float fall = calculateFallDistance(fallDistances.get(event.getPlayer().getUniqueId()), event.getTo().getY());
            event.getPlayer().setFallDistance(fall + 3.0F); // add 3 to float offset to vanilla fall distance calc

            // send a flying packet marked as on ground one tick later
            PacketContainer fake = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Client.FLYING);
            fake.getBooleans().write(0, true);
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new DelayedFlyingTask(this, event, fake), 1);
            plugin.handler.log(MessageDecoder.decode("") + fall + MessageDecoder.decode("") + event.getPlayer().getName());

            // remove player from tracking
            fallDistances.remove(event.getPlayer().getUniqueId());
            fallStartHeights.remove(event.getPlayer().getUniqueId());
        }

        if (fallStartHeights.containsKey(event.getPlayer().getUniqueId())) {
            double fallStartHeight = fallStartHeights.get(event.getPlayer().getUniqueId());
            float newFallDistance = calculateFallDistance(fallStartHeight, event.getTo().getY());
            if (newFallDistance > 0 && velocityY < minVelocityY && !modifiedPosition && event.getPlayer().isOnGround()) {
                // player is on the ground after a fall while still moving down fast
                if (addViolation(event.getPlayer().getUniqueId(), 1, HackType.NOFALL, event.getPlayer().getName() + MessageDecoder.decode(""))) {
                    if (checkEnabled) {
                        fallDistances.put(event.getPlayer().getUniqueId(), fallStartHeight);
                    }
                }
            }
        }

        if (modifiedPosition) {
            fallStartHeights.remove(event.getPlayer().getUniqueId());
            return;
        }

        // keep the highest point reached since the player last stood on the ground without falling fast as the fall start height
        if (fallStartHeights.containsKey(event.getPlayer().getUniqueId())) {
            if (event.getTo().getY() > fallStartHeights.get(event.getPlayer().getUniqueId())
                    || (event.getPlayer().isOnGround() && velocityY >= minVelocityY)) {
                fallStartHeights.put(event.getPlayer().getUniqueId(), event.getTo().getY());
            }
            return;
        }
        fallStartHeights.put(event.getPlayer().getUniqueId(), event.getTo().getY());
    }

    // distances are in float
    private float calculateFallDistance(double from, double to) {
        return (float) (from - to - 3);
    }

    public boolean isTracking(Player player) {
        return fallDistances.containsKey(player.getUniqueId());
    }
}
