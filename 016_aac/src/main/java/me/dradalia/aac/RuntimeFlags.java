package me.dradalia.aac;

// A switch and a state array the code tests: the array stays unset, the switch is on. No file holds this class; written from its callers.
final class RuntimeFlags {
    private static int[] flags;

    private RuntimeFlags() {
    }

    static int[] current() {
        return flags;
    }

    static boolean isEnabled() {
        return true;
    }
}
