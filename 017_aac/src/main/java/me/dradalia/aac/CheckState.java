package me.dradalia.aac;

import me.dradalia.aac.check.Check;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A check whose pending state PlayerTrackingListener clears on an UNKNOWN-cause teleport. Its own
 * code stands in no part: only its type is used, and the per-player values TrackerInitTask sets to 0.
 * Written from its callers.
 */
abstract class CheckState extends Check {
    private final Map<UUID, Integer> playerTimes = new HashMap<>();

    CheckState(AAC plugin) {
        super(plugin);
    }

    static Map<UUID, Integer> getPlayerTimes(CheckState state) {
        return state.playerTimes;
    }

}
