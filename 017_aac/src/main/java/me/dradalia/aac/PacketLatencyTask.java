package me.dradalia.aac;

import com.comphenix.protocol.events.PacketEvent;

import net.dradalia.jnic.internal.JLDR;

class PacketLatencyTask implements Runnable {

    static {
        JLDR.register();
    }

    final PacketEvent event;
    final LatencyTracker tracker;

    PacketLatencyTask(LatencyTracker tracker, PacketEvent event) {
        this.tracker = tracker;
        this.event = event;
    }

    @Override
    public void run() {
        PacketFlightCheck.flagFromInteract(tracker.check, event.getPlayer(), tracker.check.getLevel(event.getPlayer()) + 25);
    }
}
