package me.dradalia.anticheat;

/**
 * Static flag that NamedThreadFactory reads and flips.
 */
class ActiveFlag {

    private static boolean active;

    static boolean isActive() {
        return active;
    }

    static void setEnabled(boolean enabled) {
        active = enabled;
    }
}
