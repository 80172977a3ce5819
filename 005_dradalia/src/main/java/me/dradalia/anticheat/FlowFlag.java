package me.dradalia.anticheat;

// Written from its caller (no part holds it): the obfuscated flow flag PrefixedMessages reads.
public class FlowFlag {
    private static int current;

    public static int current() {
        return current;
    }
}
