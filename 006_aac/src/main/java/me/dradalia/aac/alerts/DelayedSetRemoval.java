/*
 * Runs four ticks after MoveListener sees a landing and removes that event's player UUID from the
 * listener's grounded set.
 */
package me.dradalia.aac.alerts;

import org.bukkit.event.player.PlayerMoveEvent;

class DelayedSetRemoval implements Runnable {
    final PlayerMoveEvent event;
    final MoveListener owner;

    DelayedSetRemoval(MoveListener owner, PlayerMoveEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        MoveListener.getGrounded(owner).remove(event.getPlayer().getUniqueId());
    }
}
