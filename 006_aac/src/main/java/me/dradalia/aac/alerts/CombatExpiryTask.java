/*
 * Runnable that, when run, removes the stored UUID from the given CombatListener's live combat
 * list, ending that entity's tracked combat status.
 */
package me.dradalia.aac.alerts;

import java.util.UUID;

class CombatExpiryTask implements Runnable {
    final CombatListener owner;
    final UUID playerId;

    CombatExpiryTask(CombatListener combatListener, UUID entityId) {
        this.owner = combatListener;
        this.playerId = entityId;
    }

    @Override
    public void run() {
        CombatListener.getCombatPlayers(owner).remove(this.playerId);
    }
}
