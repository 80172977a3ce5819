package me.dradalia.anticheat;

/**
 * Static flag that the flow of DelayedNotifyTask and PlayerCheckTask reads.
 */
class CheckUtil {

    private static boolean flag;

    static boolean checkFlag() {
        return flag;
    }

    static boolean isEnabled() {
        return flag;
    }
}
