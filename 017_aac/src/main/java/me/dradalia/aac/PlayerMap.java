package me.dradalia.aac;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The per-player counts that OnlinePlayerTask sets to 0 and OnlinePlayerTicker raises for every online
 * player. Its own code stands in no part: written from those two callers, with the members they call.
 */
class PlayerMap {
    private final Map<UUID, Integer> map = new HashMap<>();

    static Map<UUID, Integer> getMap(PlayerMap owner) {
        return owner.map;
    }

    void increment(UUID uuid, int amount) {
        map.merge(uuid, amount, Integer::sum);
    }
}
