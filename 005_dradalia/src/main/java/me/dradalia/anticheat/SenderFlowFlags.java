package me.dradalia.anticheat;

// Written from its callers (no part holds it): the obfuscated flow flags that AacCheckTask2,
// CheckTask and VelocityPacketListener read (their callers name the message sender's class);
// 0 takes the plain path.
public class SenderFlowFlags {
    private static int flag;
    private static int state;
    private static int controlFlag;

    public static int getFlag() {
        return flag;
    }

    public static int getState() {
        return state;
    }

    public static int getControlFlag() {
        return controlFlag;
    }
}
