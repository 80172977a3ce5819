package me.dradalia.anticheat;

// A static guard value of the obfuscated control flow, read (and in places set) by its callers.
// Nothing else sets it, so it keeps its default value.
final class FlowCounter {
    private static int value;

    static int get() { return value; }

    static void set(int next) { value = next; }
}
