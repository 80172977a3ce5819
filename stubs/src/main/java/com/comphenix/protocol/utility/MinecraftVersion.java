// Stand-in for ProtocolLib's MinecraftVersion: the version of the server ProtocolLib runs on.
package com.comphenix.protocol.utility;

public class MinecraftVersion {
    private final String version;

    public MinecraftVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
