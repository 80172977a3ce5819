package me.dradalia.anticheat;

// A static guard value of the obfuscated control flow, read (and in places set) by its callers.
// Their normal path needs a value that is set (non-null, non-zero); a boolean guard keeps false.
final class RuntimeFlags {
    private static boolean flag;

    static boolean isQuiet() { return flag; }

    static boolean checksEnabled() { return flag; }

    static boolean isSet() { return flag; }
}
