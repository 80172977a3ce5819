package me.dradalia.anticheat;

// A static guard value of the obfuscated control flow, read (and in places set) by its callers.
// Their normal path needs a value that is set (non-null, non-zero); a boolean guard keeps false.
final class ControlFlags {
    private static String flag = "";
    private static int value = 1;

    static String flag() { return flag; }

    static int get() { return value; }

    // Part 003's SpectatorTeleporter and AlertToggle read a String[] guard; unset (null) is their normal path.
    private static String[] current;
    static String[] current() { return current; }
}
