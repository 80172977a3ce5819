package me.dradalia.anticheat;

/**
 * Static keys that SortedEntryMap's flow reads.
 */
class FlowKeys {

    private static int[] keys;

    static int[] current() {
        return keys;
    }
}
