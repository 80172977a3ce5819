/*
 * Holds a UUID and a name, set only in the constructor and read back through getters.
 */
package me.dradalia.aac.data;

import java.util.UUID;

public class PlayerProfile {
    private UUID uuid;
    private String name;

    public PlayerProfile(UUID uuid, String name) {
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
