/*
 * Runnable that, when run, removes one UUID from the tracked players of the FlyCheck reached
 * through the given PlayerContext's manager.
 */
package me.dradalia.aac;

import java.util.UUID;

class UuidRemovalTask2 implements Runnable {
    UuidRemovalTask2(PlayerContext paramAnonymousFlyCheckDetector, UUID paramAnonymousUUID) {
        this.holder = paramAnonymousFlyCheckDetector;
        this.uuid = paramAnonymousUUID;
    }

    final PlayerContext holder;
    final UUID uuid;

    @Override
    public void run() {
        FlyCheck.getTrackedPlayers(holder.manager).remove(uuid);
    }
}
