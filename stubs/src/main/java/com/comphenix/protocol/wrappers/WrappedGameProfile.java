// Stand-in for ProtocolLib's WrappedGameProfile: a player's id and name.
package com.comphenix.protocol.wrappers;

import java.util.UUID;

public class WrappedGameProfile {
    private final UUID id;
    private final String name;

    public WrappedGameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getUUID() {
        return id;
    }

    public String getName() {
        return name;
    }
}
