package me.dradalia.aac;

// The flow switch MovementChecks.hasNearbyCollision reads (held by no file): set, the working path on which the
// scan samples all 24 points and answers true only when none of them is solid (unset, the first point alone
// would decide). Written from its caller.
final class RuntimeState {
    private static boolean active = true;

    private RuntimeState() {
    }

    static boolean isActive() {
        return active;
    }
}
