package me.dradalia.aac;

// A state array the code reads: RollingWindow adds and averages samples, 017's OnlinePlayerTask2 lowers every
// online player's violations and OnlinePlayerTask puts every online player into its map only while it is set,
// so it is set. No file holds this class; written from its callers.
final class FlagStore {
    private static int[] flags = new int[0];

    private FlagStore() {
    }

    static int[] getFlags() {
        return flags;
    }
}
