package me.dradalia.anticheat;

// Written from its caller (no part holds it): the obfuscated flow counter ToggleHandler reads; unset (0), its
// toggle switches by the button's state.
public class ActivityFlowCounter {
    private static int flag;

    public static int value() {
        return flag;
    }
}
