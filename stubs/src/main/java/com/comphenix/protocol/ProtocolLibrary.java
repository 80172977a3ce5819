// Stand-in for ProtocolLib's ProtocolLibrary: the one protocol manager of the server.
package com.comphenix.protocol;

public class ProtocolLibrary {
    private static final ProtocolManager manager = new StandInProtocolManager();

    public static ProtocolManager getProtocolManager() {
        return manager;
    }
}
