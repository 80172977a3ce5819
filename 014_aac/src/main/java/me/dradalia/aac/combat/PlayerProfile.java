/*
 * Pair of a player's UUID and name with getters only; the values passed in are stored as given.
 */
package me.dradalia.aac.combat;

import java.util.UUID;

/**
 * Player UUID and username.
 */
public class PlayerProfile {

    private UUID uniqueId;
    private String name;

    public PlayerProfile(UUID uniqueId, String name) {
        this.uniqueId = uniqueId;
        this.name = name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }
}
