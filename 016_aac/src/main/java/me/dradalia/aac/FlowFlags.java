package me.dradalia.aac;

// A state array the code reads; it stays unset. No file holds this class; written from its callers.
final class FlowFlags {
    private static int[] flags;

    private FlowFlags() {
    }

    static int[] current() {
        return flags;
    }
}
