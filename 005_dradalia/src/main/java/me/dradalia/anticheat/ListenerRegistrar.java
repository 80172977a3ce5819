/*
 * Marks the given DecoyManager active, then registers the packet listener built from it with
 * ProtocolLibrary's protocol manager.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.ProtocolLibrary;

class ListenerRegistrar implements Runnable {

    final DecoyManager handler;

    ListenerRegistrar(DecoyManager handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.active = true;
        ProtocolLibrary.getProtocolManager().addPacketListener(DecoyManager.listenerOf(handler));
    }
}
