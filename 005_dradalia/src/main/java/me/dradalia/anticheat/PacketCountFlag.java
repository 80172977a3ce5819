package me.dradalia.anticheat;

// Written from its callers (no part holds it): the obfuscated flow flags PacketCountCheck and PrefixedMessages read; set, the packet counting runs.
public class PacketCountFlag {
    private static boolean enabled = true;
    private static int current;

    public static boolean isEnabled() {
        return enabled;
    }

    public static int current() {
        return current;
    }
}
