package me.dradalia.aac;

// Stands in for a decoder of the code's hidden strings that no file holds: it decodes nothing,
// so a hidden string stays as it is; and holds flags of the code's obfuscated control flow, unset
// (null) until the code sets them.
final class ArrayPool {

    static String decrypt(String hidden) {
        return hidden;
    }

    private static int[] flags1;

    static int[] getArray() {
        return flags1;
    }
}
