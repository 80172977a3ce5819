package me.dradalia.aac;

// Holds a flag of the code's obfuscated control flow that no file holds: ViolationDecayTask, its only
// reader, lowers every online player's violations only while it is set (011's version of the task lowers
// every player's), so it is set.
final class Cipher {
    private static int[] key = new int[0];

    static int[] getKey() {
        return key;
    }
}
