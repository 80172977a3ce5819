package me.dradalia.aac;

// Stands in for a decoder of the code's hidden strings that no file holds: it decodes nothing,
// so a hidden string stays as it is; and holds a flag array of the code's obfuscated control flow:
// OnlinePlayerTask2, its only reader, lowers every online player's violations only while it is set,
// so it is set.
final class ArrayHolder {
    static String message(String hidden) {
        return hidden;
    }

    private static int[] flags0 = new int[0];

    static int[] getArray() {
        return flags0;
    }
}
