package me.dradalia.anticheat;

// Written from its callers (no part holds it): the obfuscated flow counter NamedThreadFactory reads and advances.
public class ThreadFlowCounter {
    private static int state;

    public static int get() {
        return state;
    }

    public static void set(int value) {
        state = value;
    }
}
