package me.dradalia.aac;

// Stands in for a decoder of the code's hidden strings that no file holds: it decodes nothing,
// so a hidden string stays as it is; and holds a flag array of the code's obfuscated control flow:
// OnlinePlayerTask, its only reader, puts every online player into its map only while it is set, so
// it is set.
final class ArrayPool {

    static String decrypt(String hidden) {
        return hidden;
    }

    private static int[] flags1 = new int[0];

    static int[] getArray() {
        return flags1;
    }
}
