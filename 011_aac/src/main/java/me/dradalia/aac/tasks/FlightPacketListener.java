/*
 * Counts block-place packets per player. Once a player's count passes the value from
 * getSneakCounts, it records a SPEED violation, refreshes the player's position and raises a
 * distance score; a score above the threshold teleports the player back to a saved location.
 * Outgoing velocity packets aimed at the player's own entity store the horizontal speed and
 * arrival time. All of this state lives in maps owned by MovementListener and is reached only
 * through its static accessors.
 */
package me.dradalia.aac.tasks;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.packet.entity.VelocityPacket;

import org.bukkit.Location;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

class FlightPacketListener extends PacketAdapter {
    final MovementListener movementListener;

    FlightPacketListener(MovementListener movementListener, Plugin plugin, PacketType... packetTypes) {
        super(plugin, packetTypes);
        this.movementListener = movementListener;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        if (event.getPacketType() != PacketType.Play.Client.BLOCK_PLACE) {
            return;
        }

        // Players exempt in the check manager leave before any counter is touched, so their counts
        // stay unchanged.
        boolean exempt = ((AAC) plugin).checkManager.isExempt(event.getPlayer());

        if (exempt) return;

        // First packet only starts the count
        if (!MovementListener.getJumpCounts(this.movementListener).containsKey(event.getPlayer().getUniqueId())) {
            MovementListener.getJumpCounts(this.movementListener).put(event.getPlayer().getUniqueId(), 1);
            return;
        }

        // Adds one to the stored count, e.g. 1 becomes 2; the entry is known to exist because
        // absent players returned above.
        MovementListener.getJumpCounts(this.movementListener).put(event.getPlayer().getUniqueId(), (Integer) MovementListener.getJumpCounts(this.movementListener).get(event.getPlayer().getUniqueId()) + 1);

        int count = (Integer) MovementListener.getJumpCounts(this.movementListener).get(event.getPlayer().getUniqueId());

        // Counts at or below the limit stop here, so with a limit of 3 the fourth packet is the
        // first to go on.
        if (count <= MovementListener.getSneakCounts(this.movementListener)) return;

        // The fly check's own exemption is consulted only when that check is registered, and the
        // cast requires it to be a FlightCheck.
        if (((AAC) plugin).checkManager.getCheck(HackType.FLY) != null) {

            if (((FlightCheck) ((AAC) plugin).checkManager.getCheck(HackType.FLY)).isExempt(event.getPlayer())) return;
        }

        // When flagPlayer returns false, handling ends without a position refresh or any change to
        // the distance score.
        if (!MovementListener.flagPlayer(this.movementListener, event.getPlayer().getUniqueId(), 1,
                HackType.SPEED, event.getPlayer().getName() + StringCipher.decrypt("") + MovementListener.getJumpCounts(this.movementListener).get(event.getPlayer().getUniqueId()) + StringCipher.decrypt(""))) {
            return;
        }
        MovementListener.updatePlayerLocation(this.movementListener, event.getPlayer());

        if (MovementListener.getDistanceViolations(this.movementListener).containsKey(event.getPlayer().getUniqueId())) {
            // The threshold is tested before the increment, e.g. threshold 2.0 and score 3.0
            // teleports the player to its saved location and then stores 4.0.
            if ((Double) MovementListener.getDistanceViolations(this.movementListener).get(event.getPlayer().getUniqueId()) > MovementListener.getDistanceThreshold(this.movementListener)) {
                event.getPlayer().teleport((Location) MovementListener.getSafeLocations(this.movementListener).get(event.getPlayer().getUniqueId()), PlayerTeleportEvent.TeleportCause.SPECTATE);
            }
            MovementListener.getDistanceViolations(this.movementListener).put(event.getPlayer().getUniqueId(), (Double) MovementListener.getDistanceViolations(this.movementListener).get(event.getPlayer().getUniqueId()) + 1);
            return;
        }
        // The first flag only starts the score at 1.0, so it never teleports.
        MovementListener.getDistanceViolations(this.movementListener).put(event.getPlayer().getUniqueId(), (double) 1);
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        VelocityPacket velocity = new VelocityPacket(event.getPacket());

        Vector motion = velocity.getVelocity();
        // Horizontal speed ignores Y, e.g. X 3 and Z 4 give 5.
        double speed = Math.sqrt(Math.pow(motion.getX(), 2) + Math.pow(motion.getZ(), 2));

        // While the static controlFlag is set, no speed or time is recorded for anyone.
        if (MovementListener.controlFlag) return;

        if (velocity.getEntityId() != event.getPlayer().getEntityId()) return;

        MovementListener.getLastDistances(this.movementListener).put(event.getPlayer().getUniqueId(), speed);
        MovementListener.getLastTimes(this.movementListener).put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
    }
}
