package me.dradalia.anticheat;

// Written from its callers (no part holds it): the obfuscated flow flags SamplePool reads; 0 takes the plain path.
public class SamplePoolFlags {
    private static int primary;
    private static int secondary;

    public static int primary() {
        return primary;
    }

    public static int secondary() {
        return secondary;
    }
}
