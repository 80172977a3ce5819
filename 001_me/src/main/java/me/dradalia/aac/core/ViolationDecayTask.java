package me.dradalia.aac.core;

import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.ExemptionChecker;

/**
 * Task that decays one player's violation level in a check.
 */
class ViolationDecayTask implements Runnable {
    final Check2 owner;
    final UUID playerId;

    ViolationDecayTask(Check2 owner, UUID playerId) {
        this.owner = owner;
        this.playerId = playerId;
    }

    // Without the flag the level is lowered by one but kept at zero or above; with it the level drops by two.
    @Override
    public void run() {
        // For example, a level of 1 becomes 0 and 0 stays 0 without the flag, while 5 becomes 3
        // with it.
        owner.violations.put(playerId, ExemptionChecker.strictMode != 0 ? (owner.violations.get(playerId) - 2) : (owner.violations.get(playerId) - 1 < 0 ? 0 : owner.violations.get(playerId) - 1));
    }
}
