package me.dradalia.aac;

// A state array the code reads; it stays unset. No file holds this class; written from its callers.
final class FlowKeys {
    private static int[] keys;

    private FlowKeys() {
    }

    static int[] get() {
        return keys;
    }
}
