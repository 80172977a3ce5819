/*
 * Replays a damage event as a move event whose from and to are both the damaged entity's location,
 * handing it straight to NoFall.onPlayerMove.
 */
package me.dradalia.aac.checks.movement;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;

class DamageMoveTask implements Runnable {
    final EntityDamageEvent damageEvent;
    final NoFall owner;

    DamageMoveTask(NoFall noFall, EntityDamageEvent event) {
        owner = noFall;
        damageEvent = event;
    }

    @Override
    public void run() {
        // The location is read when the task runs, and the cast requires the damaged entity to be
        // a player.
        owner.onPlayerMove(new PlayerMoveEvent((Player) damageEvent.getEntity(), damageEvent.getEntity().getLocation(), damageEvent.getEntity().getLocation()));
    }
}
