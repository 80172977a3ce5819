package me.dradalia.anticheat;

// A static guard value of the obfuscated control flow, read (and in places set) by its callers.
// Their normal path needs a value that is set (non-null, non-zero); a boolean guard keeps false.
final class ControlFlow {
    private static int value = 1;

    static int flag() { return value; }

    // Part 003's LinkedEntryMap reads an int[] guard; its normal path (the first value) needs it set.
    private static int[] flags = new int[0];
    static int[] flags() { return flags; }
}
