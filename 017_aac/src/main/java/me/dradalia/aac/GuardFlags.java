package me.dradalia.aac;

// Holds a flag of the code's obfuscated control flow that no file holds; it is unset (false) until
// the code sets it.
final class GuardFlags {
    private static boolean set;

    static boolean isSet() {
        return set;
    }
}
