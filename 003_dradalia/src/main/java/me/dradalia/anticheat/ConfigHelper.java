package me.dradalia.anticheat;

/**
 * Static flags that the flow of ChecksInitTask, BlockPlaceCheck, ViolationNotifier and AlertTask reads.
 */
class ConfigHelper {

    private static String[] flags;

    static String[] getSettings() {
        return flags;
    }

    static String[] flags() {
        return flags;
    }

    static String[] getKeys() {
        return flags;
    }

    static String[] getAlertFormat() {
        return flags;
    }
}
