package me.dradalia.anticheat;

// A static guard of the obfuscated control flow, read by its callers.
final class ControlFlags {
    // Part 003's SpectatorTeleporter and EntitySize read a String[] guard; unset (null) is their normal path.
    private static String[] current;
    static String[] current() { return current; }
}
