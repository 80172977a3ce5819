package me.dradalia.aac;

// A state array the checks read and set, and two switches: the table lookup is used,
// not the parity shortcut. No file holds this class; written from its callers.
final class CheckFlags {
    private static int[] flags;

    private CheckFlags() {
    }

    static int[] getFlags() {
        return flags;
    }

    static void setFlags(int[] value) {
        flags = value;
    }

    static boolean parityLookup() {
        return false;
    }

    static boolean switchLookup() {
        return true;
    }
}
