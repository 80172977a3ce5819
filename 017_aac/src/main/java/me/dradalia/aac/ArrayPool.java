package me.dradalia.aac;

// Holds a flag array of the code's obfuscated control flow that no file holds: OnlinePlayerTask, its only
// reader, puts every online player into its map only while it is set, so it is set. The hidden-string decoder
// its callers name here is the package's StringDecoder stand-in.
final class ArrayPool {

    private static int[] flags1 = new int[0];

    static int[] getArray() {
        return flags1;
    }
}
