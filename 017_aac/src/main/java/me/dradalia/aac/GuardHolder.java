package me.dradalia.aac;

// Holds a flag of the code's obfuscated control flow that no file holds; it is unset (null) until
// the code sets it.
final class GuardHolder {
    private static String[] flags;

    static String[] getGuardStrings() {
        return flags;
    }

    static void setGuardStrings(String[] value) {
        flags = value;
    }
}
