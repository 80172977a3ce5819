package me.dradalia.aac.attack;

import com.comphenix.protocol.events.PacketEvent;

// Held by no file: the task EntityUseListener runs 200 ticks after an attack from a cached player, written
// from 011's packet.listener.PacketEventTask, which 011's AttackPacketListener schedules at the same point
// with the same delay (the attacker's level + 50). That task is bound to 011's listener, so this one is
// written for 013's.
class AttackCheckTask implements Runnable {

    final PacketEvent event;
    final EntityUseListener context;

    AttackCheckTask(EntityUseListener context, PacketEvent event) {
        this.context = context;
        this.event = event;
    }

    @Override
    public void run() {
        context.tracker.setViolationLevel(event.getPlayer(), context.tracker.getViolationLevel(event.getPlayer()) + 50);
    }
}
