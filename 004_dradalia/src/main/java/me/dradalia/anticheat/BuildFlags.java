package me.dradalia.anticheat;

// A static guard value of the obfuscated control flow, read (and in places set) by its callers.
// Nothing else sets it, so it keeps its default value.
final class BuildFlags {
    private static boolean flag;

    static boolean isActive() { return flag; }

    static boolean isEnabled() { return flag; }

    static boolean skipChecks() { return flag; }

    static boolean checksEnabled() { return flag; }

    static boolean isDebug() { return flag; }

    static boolean isFlagSet() { return flag; }
}
