/*
 * Runnable that CombatListener schedules after a player deals or takes damage; when run, it
 * removes that UUID from the listener's live combat list.
 */
package me.dradalia.aac.alerts;

import java.util.UUID;

class AttackExpiryTask implements Runnable {
    final CombatListener owner;
    final UUID playerId;

    AttackExpiryTask(CombatListener combatListener, UUID entityId) {
        this.owner = combatListener;
        this.playerId = entityId;
    }

    @Override
    public void run() {
        CombatListener.getCombatPlayers(owner).remove(this.playerId);
    }
}
