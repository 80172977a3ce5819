package me.dradalia.anticheat;

// A static guard value of the obfuscated control flow, read (and in places set) by its callers.
// Nothing else sets it, so it keeps its default value.
final class DebugFlags {
    private static boolean flag;

    static boolean isEnabled() { return flag; }
}
