package me.dradalia.anticheat;

/**
 * Static flags that the flow of PlayerTickTask and FastBreakCheck reads.
 */
class FlowFlags {

    private static String[] flags;

    static String[] get() {
        return flags;
    }

    static String[] current() {
        return flags;
    }
}
