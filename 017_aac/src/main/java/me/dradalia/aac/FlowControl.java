package me.dradalia.aac;

// Holds a flag of the code's obfuscated control flow that no file holds; it is unset (null) until
// the code sets it.
final class FlowControl {
    private static int[] flags;

    static void setState(int[] value) {
        flags = value;
    }
}
