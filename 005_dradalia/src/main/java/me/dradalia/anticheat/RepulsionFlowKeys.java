package me.dradalia.anticheat;

// Written from its callers (no part holds it): the obfuscated flow keys PlayerRepulsion reads; present, the push is normalised.
public class RepulsionFlowKeys {
    private static String[] keys = new String[0];

    public static String[] current() {
        return keys;
    }
}
