package me.dradalia.aac;

// A switch the licence verifier reads; it is off. No file holds this class; written from its callers.
final class Settings2 {
    static boolean disabled;

    private Settings2() {
    }
}
