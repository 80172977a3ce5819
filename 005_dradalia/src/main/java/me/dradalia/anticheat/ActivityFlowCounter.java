package me.dradalia.anticheat;

// Written from its callers (no part holds it): the obfuscated flow counter PlayerActivityTracker and ToggleHandler read and set.
public class ActivityFlowCounter {
    private static int flag;

    public static int get() {
        return flag;
    }

    public static int value() {
        return flag;
    }

    public static void set(int value) {
        flag = value;
    }
}
