/*
 * Runnable that registers the owning HitTracker's packet listener with ProtocolLib's protocol
 * manager when it runs.
 */
package me.dradalia.aac.combat;

import com.comphenix.protocol.ProtocolLibrary;

class RegisterListenerTask implements Runnable {

    final HitTracker owner;

    RegisterListenerTask(HitTracker outer) {
        this.owner = outer;
    }

    @Override
    public void run() {
        ProtocolLibrary.getProtocolManager().addPacketListener(HitTracker.getPacketListener(owner));
    }
}
