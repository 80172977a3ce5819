package me.dradalia.anticheat;

/**
 * Static flag that the flow of VelocityPacketListener, ExceptionSites2, PlayerCheckTask4 and CheckRunner2 reads.
 */
class AlertManager {

    private static boolean flag;

    static boolean isDisabled() {
        return flag;
    }

    static boolean isEnabled() {
        return flag;
    }

    static boolean isFlagged() {
        return flag;
    }
}
