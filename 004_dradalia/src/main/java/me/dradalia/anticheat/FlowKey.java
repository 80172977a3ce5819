package me.dradalia.anticheat;

// A static guard value of the obfuscated control flow, read (and in places set) by its callers.
// Nothing else sets it, so it keeps its default value.
final class FlowKey {
    private static String value;

    static String get() { return value; }

    static String current() { return value; }

    static void set(String next) { value = next; }
}
