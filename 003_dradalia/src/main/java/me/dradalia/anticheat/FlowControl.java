package me.dradalia.anticheat;

/**
 * Static flags that AimCheck2's flow reads and sets.
 */
class FlowControl {

    private static String[] flags;

    static String[] getFlags() {
        return flags;
    }

    static void setFlags(String[] value) {
        flags = value;
    }
}
