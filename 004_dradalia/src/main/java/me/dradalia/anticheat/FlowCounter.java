package me.dradalia.anticheat;

// A static guard value of the obfuscated control flow, read and set by its caller (004's Defaults).
// Their normal path needs a value that is set (non-null, non-zero); a boolean guard keeps false.
final class FlowCounter {
    private static int value = 1;

    static int get() { return value; }

    static void set(int next) { value = next; }
}
