package me.dradalia.anticheat;

// A static guard value of the obfuscated control flow, read (and in places set) by its callers.
// Nothing else sets it, so it keeps its default value.
final class FlowGuard {
    private static String token;
    private static int state;
    private static String[] keys;

    static String token() { return token; }

    static int state() { return state; }

    static String[] keys() { return keys; }
}
