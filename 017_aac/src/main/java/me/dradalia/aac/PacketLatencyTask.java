/*
 * Adds 25 to the player's current violation level from tracker.owner and passes it with the player
 * to PacketFlightCheck.flagFromInteract when run; the static block calls JLDR.register() once when
 * the class initializes.
 */
package me.dradalia.aac;

import com.comphenix.protocol.events.PacketEvent;

import net.dradalia.jnic.internal.JLDR;

class PacketLatencyTask implements Runnable {

    static {
        JLDR.register();
    }

    final PacketEvent event;
    final AttackPacketListener2 tracker;

    PacketLatencyTask(AttackPacketListener2 tracker, PacketEvent event) {
        this.tracker = tracker;
        this.event = event;
    }

    @Override
    public void run() {
        PacketFlightCheck.flagFromInteract(tracker.owner, event.getPlayer(), tracker.owner.getViolationLevel(event.getPlayer()) + 25);
    }
}
