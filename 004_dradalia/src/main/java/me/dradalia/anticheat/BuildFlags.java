package me.dradalia.anticheat;

// A static guard value of the obfuscated control flow, read (and in places set) by its callers.
// Their normal path needs a value that is set (non-null, non-zero); a boolean guard keeps false.
final class BuildFlags {
    private static boolean flag;

    static boolean isActive() { return flag; }

    static boolean isEnabled() { return flag; }

    static boolean skipChecks() { return flag; }

    static boolean checksEnabled() { return flag; }

    static boolean isDebug() { return flag; }

    static boolean isFlagSet() { return flag; }
}
