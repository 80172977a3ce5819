package me.dradalia.anticheat;

// Written from its callers (no part holds it): the obfuscated flow key ToolEnchantInfo stores.
public class ControlFlag {

    private static String key;

    public static void set(String value) {
        key = value;
    }
}
