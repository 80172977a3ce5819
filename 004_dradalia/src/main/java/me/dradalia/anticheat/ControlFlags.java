package me.dradalia.anticheat;

// A static guard value of the obfuscated control flow, read by its callers: SampleHistory stores a
// sample and answers isFull by its count only while get() is 0, so it is 0.
final class ControlFlags {
    private static int value;

    static int get() { return value; }

    // Part 003's SpectatorTeleporter and EntitySize read a String[] guard; unset (null) is their normal path.
    private static String[] current;
    static String[] current() { return current; }
}
