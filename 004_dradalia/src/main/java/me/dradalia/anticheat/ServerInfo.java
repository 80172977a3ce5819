package me.dradalia.anticheat;

// A static guard value of the obfuscated control flow, read (and in places set) by its callers.
// Nothing else sets it, so it keeps its default value.
final class ServerInfo {
    private static String value;

    static String getState() { return value; }

    static String guardValue() { return value; }

    static String getVersion() { return value; }
}
