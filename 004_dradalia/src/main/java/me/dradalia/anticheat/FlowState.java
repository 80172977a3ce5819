package me.dradalia.anticheat;

// A static guard value of the obfuscated control flow, read (and in places set) by its callers.
// StartupTask reads it; it stays unset (null).
final class FlowState {
    private static String value;

    static String token() { return value; }

    // Part 003's IntTriple reads (and may set) a String[] guard; unset (null) is its normal path.
    private static String[] state;
    static String[] get() { return state; }
    static void set(String[] value) { state = value; }
}
