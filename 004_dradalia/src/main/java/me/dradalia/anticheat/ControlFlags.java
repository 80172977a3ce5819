package me.dradalia.anticheat;

// A static guard value of the obfuscated control flow, read (and in places set) by its callers.
// Nothing else sets it, so it keeps its default value.
final class ControlFlags {
    private static String flag;
    private static int value;

    static String flag() { return flag; }

    static int get() { return value; }
}
