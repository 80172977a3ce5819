package me.dradalia.aac;

// A state array the code reads; it stays unset. No file holds this class; written from its callers.
final class FlagStore {
    private static int[] flags;

    private FlagStore() {
    }

    static int[] getFlags() {
        return flags;
    }
}
