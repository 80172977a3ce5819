package me.dradalia.anticheat;

// Written from its callers (no part holds it): the obfuscated flow counter ToggleHandler reads (unset, 0:
// its toggle switches by the button's state).
public class ControlFlag {

    private static int value;

    public static int value() {
        return value;
    }
}
