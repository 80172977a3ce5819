package me.dradalia.anticheat;

/**
 * Static flag that CombatPacketCheck's flow reads.
 */
class StateFlag {

    private static boolean set;

    static boolean isSet() {
        return set;
    }
}
