package me.dradalia.aac;

// A state array the code reads; it stays unset. No file holds this class; written from its callers.
final class ToggleGuardLite {
    private static int[] state;

    private ToggleGuardLite() {
    }

    static int[] acquire() {
        return state;
    }

    static int[] getState() {
        return state;
    }
}
