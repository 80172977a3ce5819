package me.dradalia.anticheat;

// Written from its callers (no part holds it): the obfuscated flow counter ToggleHandler reads (unset, 0:
// its toggle switches by the button's state) and the flow key ToolEnchantInfo stores.
public class ControlFlag {

    private static int value;

    private static String key;

    public static int value() {
        return value;
    }

    public static void set(String value) {
        key = value;
    }
}
