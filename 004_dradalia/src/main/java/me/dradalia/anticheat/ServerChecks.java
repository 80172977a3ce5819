package me.dradalia.anticheat;

// A static guard value of the obfuscated control flow, read (and in places set) by its callers.
// Nothing else sets it, so it keeps its default value.
final class ServerChecks {
    private static boolean flag;

    static boolean isFlagged() { return flag; }

    static boolean isActive() { return flag; }
}
