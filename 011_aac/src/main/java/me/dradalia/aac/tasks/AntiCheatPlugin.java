package me.dradalia.aac.tasks;

// The flow flags this package's tasks read (held by no file): while they are false, the code takes its
// normal path. Written from its callers.
final class AntiCheatPlugin {
    static boolean disabled;
    static boolean halted;
    static boolean bypass;
}
