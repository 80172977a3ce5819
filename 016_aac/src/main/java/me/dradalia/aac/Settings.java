package me.dradalia.aac;

// Two switches the decoy entities test: settings are enabled, not disabled. No file holds this class; written from its callers.
final class Settings {
    private Settings() {
    }

    static boolean isDisabled() {
        return false;
    }

    static boolean getEnabled() {
        return true;
    }

    // The switch 002's RotationCheck reads on a move: set, like getEnabled, for the path that records samples.
    static boolean moveFlag() {
        return true;
    }
}
