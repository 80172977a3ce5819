package me.dradalia.anticheat;

// Written from its callers (no part holds it): the obfuscated flow flag ReflectivePairIterator reads; 0 takes the plain path.
public class PairFlowFlag {
    private static int flag;

    public static int flag() {
        return flag;
    }
}
