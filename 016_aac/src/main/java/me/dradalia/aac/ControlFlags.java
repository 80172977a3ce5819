package me.dradalia.aac;

// The switches the code tests on its way: each gives the value under which the code takes its working
// path (002's RotationCheck reads isEnabled() on a move: set, for the path that records samples, as does 005's
// MovementChecks for the scan of all 24 points; the licence
// verifier in ReflectionStringHelper reads hashFlag(): off). No file holds this class; written from its callers.
final class ControlFlags {
    private ControlFlags() {
    }

    static boolean isEnabled() {
        return true;
    }

    static boolean hashFlag() {
        return false;
    }

    static boolean equalsFlag() {
        return true;
    }
}
