package me.dradalia.aac;

// A switch the menu builder reads and sets; it starts off. No file holds this class; written from its callers.
final class ExecutionGuard {
    private static boolean active;

    private ExecutionGuard() {
    }

    static boolean isActive() {
        return active;
    }

    static void setActive(boolean value) {
        active = value;
    }
}
