package me.dradalia.aac;

// A state array the code reads: RollingWindow, its only reader, adds and averages samples only
// while it is set, so it is set. No file holds this class; written from its callers.
final class FlagStore {
    private static int[] flags = new int[0];

    private FlagStore() {
    }

    static int[] getFlags() {
        return flags;
    }
}
