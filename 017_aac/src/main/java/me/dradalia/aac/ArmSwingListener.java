/*
 * Measures the milliseconds between a player's consecutive arm animation packets, adds each
 * interval to the check's history, and, once that history reports the player as flagged, compares
 * every stored interval with the value fetched as the average. Per-player timestamps live in the
 * check's targets map, keyed by UUID. Players in the check's blocking set are skipped. Uniform
 * intervals raise the violation level, and any outlier lowers it.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import me.dradalia.anticheat.AngleUtil;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.plugin.Plugin;

/**
 * Swing listener: records the time between a player's arm swing packets and flags players whose recorded
 * intervals all lie within a narrow tolerance of their average.
 */
class ArmSwingListener extends PacketAdapter {

    final ArmAnimationCheck check;

    static {
        // Runs once when the class is initialised, before any listener instance exists.
        JLDR.register();
    }

    ArmSwingListener(ArmAnimationCheck check, Plugin plugin, PacketType... combinedPackets) {
        super(plugin, combinedPackets);
        this.check = check;
    }

    @Override
    public void onPacketReceiving(PacketEvent packetEvent) {
        if (packetEvent.getPacketType() == PacketType.Play.Client.ARM_ANIMATION) {
            if (ArmAnimationCheck.getTargets(check).containsKey(packetEvent.getPlayer().getUniqueId())) {
                if (!ArmAnimationCheck.getBlockingPlayers(check).contains(packetEvent.getPlayer().getUniqueId())) {
                    // Interval since the stored timestamp, e.g. stored 1000 and now 1120 gives
                    // 120.0 ms; the next line replaces the timestamp so the following swing is
                    // measured from this one.
                    double ms = System.currentTimeMillis() - ArmAnimationCheck.getTargets(check).get(packetEvent.getPlayer().getUniqueId());
                    ArmAnimationCheck.getTargets(check).put(packetEvent.getPlayer().getUniqueId(), System.currentTimeMillis());
                    ArmAnimationCheck.getHistory(check).setValue(packetEvent.getPlayer().getUniqueId(), ms);
                    if (ArmAnimationCheck.getHistory(check).isFlagged(packetEvent.getPlayer().getUniqueId())) {
                        double average = ArmAnimationCheck.getHistory(check).getValue(packetEvent.getPlayer().getUniqueId());
                        boolean bot = true;
                        // check for cps being consistent
                        for (Double history : ArmAnimationCheck.getHistory(check).getOrCreate(packetEvent.getPlayer().getUniqueId())) {
                            // A single interval outside the 5.0 tolerance clears the bot result
                            // and ends the loop early.
                            boolean withinTolerance = AngleUtil.withinRange(history, average, 5.0);
                            if (!withinTolerance) {
                                bot = false;
                                break;
                            }
                        }
                        if (!bot) {
                            // Decay example: a level of 100 becomes (int) 98.0 - 15 = 83.
                            ArmAnimationCheck.setViolationLevel(check, packetEvent.getPlayer(), (int) (check.getViolationLevel(packetEvent.getPlayer()) * 0.98) - 15);
                        } else {
                            ArmAnimationCheck.recordViolations(check, packetEvent.getPlayer(), check.getViolationLevel(packetEvent.getPlayer()) + 139);
                        }
                    }
                }
            } else {
                // The first swing seen for a player only stores its time, since no interval exists
                // yet.
                ArmAnimationCheck.getTargets(check).put(packetEvent.getPlayer().getUniqueId(), System.currentTimeMillis());
            }
        }
    }

}
