/*
 * Runnable that despawns the given FakePlayer's NPC each time it runs.
 */
package me.dradalia.aac.combat;

import me.dradalia.aac.data.FakePlayer;

public class ResetTask implements Runnable {
    final FakePlayer owner;

    public ResetTask(FakePlayer outer) {
        this.owner = outer;
    }

    @Override
    public void run() {
        owner.despawnNpc();
    }
}
