/*
 * Runnable scheduled 30 ticks after a hit, which removes the UUID from CombatListener's ignored
 * list so the entity counts as no longer recently damaged.
 */
package me.dradalia.aac.alerts;

import java.util.UUID;

class IgnoreExpiryTask implements Runnable {
    final UUID playerId;
    final CombatListener combatListener;

    IgnoreExpiryTask(CombatListener combatListener, UUID entityId) {
        this.combatListener = combatListener;
        playerId = entityId;
    }

    @Override
    public void run() {
        CombatListener.getIgnoredPlayers(combatListener).remove(playerId);
    }
}
