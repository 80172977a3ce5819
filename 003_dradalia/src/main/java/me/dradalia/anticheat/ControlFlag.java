package me.dradalia.anticheat;

/**
 * Static flag that the flow of ViolationHandler, ItemConsumeCheck and KnockbackCheckTask reads.
 */
class ControlFlag {

    private static int value;

    static boolean isSet() {
        return value != 0;
    }

    static int value() {
        return value;
    }
}
