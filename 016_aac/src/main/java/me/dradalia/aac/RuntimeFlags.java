package me.dradalia.aac;

// A state array the code tests: it stays unset. No file holds this class; written from its callers.
final class RuntimeFlags {
    private static int[] flags;

    private RuntimeFlags() {
    }

    static int[] current() {
        return flags;
    }
}
