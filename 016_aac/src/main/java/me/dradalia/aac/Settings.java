package me.dradalia.aac;

// A switch the code tests. No file holds this class; written from its callers.
final class Settings {
    private Settings() {
    }

    // The switch 002's RotationCheck reads on a move: set, for the path that records samples.
    static boolean moveFlag() {
        return true;
    }
}
