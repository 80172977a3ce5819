package me.dradalia.anticheat;

// Written from its callers (no part holds it): the obfuscated flow state HackTypeManager reads; 0 takes the plain path.
public class HackTypeFlowState {
    private static int state;

    public static int state() {
        return state;
    }
}
