/*
 * Holds a player's UUID and name as given at construction; getters return them and no setters
 * exist.
 */
package me.dradalia.aac.linkage;

import java.util.UUID;

public class PlayerInfo {
    private UUID uuid;
    private String name;

    public PlayerInfo(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }
}
