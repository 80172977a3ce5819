package me.dradalia.aac.attack;

import com.comphenix.protocol.events.PacketEvent;

// Held by no file: the task EntityUseListener runs 200 ticks after an attack from an uncached player,
// written from the step 011's AttackPacketListener takes at once at that point (the attacker's level set
// to 95% of itself).
class AttackRecordTask implements Runnable {

    final PacketEvent event;
    final EntityUseListener context;

    AttackRecordTask(EntityUseListener context, PacketEvent event) {
        this.context = context;
        this.event = event;
    }

    @Override
    public void run() {
        context.tracker.setViolationLevel(event.getPlayer(), (int) (context.tracker.getViolationLevel(event.getPlayer()) * 0.95));
    }
}
