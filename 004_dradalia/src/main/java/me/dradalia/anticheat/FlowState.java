package me.dradalia.anticheat;

// A static guard value of the obfuscated control flow, read (and in places set) by its callers.
// Its normal path (RollingAverage.add keeps samples only then) needs it unset: null.
final class FlowState {
    private static String value;

    static String token() { return value; }
}
