package me.dradalia.anticheat;

// Written from its callers (no part holds it): the obfuscated flow flag EntrySorter, InvokeDynamicBridge, ReflectionBootstrap, ToggleHandler (its toggle switches by the button's state) and PrefixedMessages read; 0 takes the plain path.
public class Tuning {
    private static int flag;

    public static int getFlag() {
        return flag;
    }

    public static int flag() {
        return flag;
    }
}
