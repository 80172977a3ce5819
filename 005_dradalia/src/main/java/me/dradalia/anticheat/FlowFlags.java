package me.dradalia.anticheat;

// Written from its callers (no part holds it): the obfuscated flow flags SamplePool reads. add stores a sample
// only with primary 0; isFull compares the fill with the size only with secondary set (at 0 it answers
// the fill's parity), as 003's DataSet and 004's SampleHistory measure themselves on their working path.
public class FlowFlags {
    private static int primary;
    private static int secondary = 1;

    public static int primary() {
        return primary;
    }

    public static int secondary() {
        return secondary;
    }
}
