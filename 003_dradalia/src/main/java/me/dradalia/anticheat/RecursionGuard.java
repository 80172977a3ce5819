package me.dradalia.anticheat;

/**
 * Static value that ToolProfile's flow reads and restores.
 */
class RecursionGuard {

    private static int guard;

    static int get() {
        return guard;
    }

    static void set(int value) {
        guard = value;
    }
}
