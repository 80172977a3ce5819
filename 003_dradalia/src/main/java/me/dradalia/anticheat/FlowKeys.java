package me.dradalia.anticheat;

/**
 * Static keys that SortedEntryMap's flow reads; its normal path (first entry, removal from the sorted set) needs them set.
 */
class FlowKeys {

    private static int[] keys = new int[0];

    static int[] current() {
        return keys;
    }
}
