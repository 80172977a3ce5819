package me.dradalia.anticheat;

// Written from its callers (no part holds it): the obfuscated flow key ToolEnchantInfo stores
// (its callers name it ControlFlag, a name part 003 holds for another class).
public class ToolFlowKey {
    private static String key;

    public static void set(String value) {
        key = value;
    }
}
