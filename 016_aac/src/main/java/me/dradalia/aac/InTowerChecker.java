package me.dradalia.aac;

// A switch the movement check reads; it is off. No file holds this class; written from its callers.
final class InTowerChecker {
    private InTowerChecker() {
    }

    static boolean isActive() {
        return false;
    }
}
