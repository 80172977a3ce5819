package me.dradalia.aac;

// Holds a flag array of the code's obfuscated control flow that no file holds: OnlinePlayerTask2, its only
// reader, lowers every online player's violations only while it is set, so it is set. The hidden-string decoder
// its callers name here is the package's StringDecoder stand-in.
final class ArrayHolder {
    private static int[] flags0 = new int[0];

    static int[] getArray() {
        return flags0;
    }
}
