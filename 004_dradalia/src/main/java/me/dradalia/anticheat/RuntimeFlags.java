package me.dradalia.anticheat;

// A static guard value of the obfuscated control flow, read (and in places set) by its callers.
// Nothing else sets it, so it keeps its default value.
final class RuntimeFlags {
    private static boolean flag;

    static boolean isQuiet() { return flag; }

    static boolean checksEnabled() { return flag; }

    static boolean isSet() { return flag; }
}
