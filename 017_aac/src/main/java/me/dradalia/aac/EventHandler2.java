/*
 * Packet handler for PacketEvent2 that keeps its owning PlayerCheck but does nothing with any
 * packet it receives.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

class EventHandler2 implements PacketHandler<PacketEvent2> {

    final PlayerCheck owner;

    static {
        JLDR.register();
    }

    EventHandler2(PlayerCheck owner) {
        this.owner = owner;
    }

    @Override
    public void handle(PacketEvent2 playerPacketEvent) {
        // No-op.
    }
}
