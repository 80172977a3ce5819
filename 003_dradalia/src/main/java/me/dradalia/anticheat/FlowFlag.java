package me.dradalia.anticheat;

/**
 * Static flag that HackManager's flow reads.
 */
class FlowFlag {

    private static boolean set;

    static boolean isSet() {
        return set;
    }
}
