package me.dradalia.anticheat;

// A static guard value of the obfuscated control flow, read (and in places set) by its caller.
// AimCheck.checkRotation keeps yaws and target positions in their own maps and measures the turn only
// with it unset (null), as 003's PlayerRotationTracker does; set, the position lands in the yaw map.
final class FlowKey {
    private static String value;

    static String get() { return value; }


    static void set(String next) { value = next; }
}
