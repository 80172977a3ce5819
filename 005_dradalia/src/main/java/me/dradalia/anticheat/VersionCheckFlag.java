package me.dradalia.anticheat;

// Written from its callers (no part holds it): the obfuscated flag ProtocolListenerTask reads; 0 keeps its version check.
public class VersionCheckFlag {
    private static int flag;

    public static int getFlag() {
        return flag;
    }
}
