package me.dradalia.aac.runtime.internal.flow.state;

// The flag read by check.Check (held by no file): while it is 0, the code takes its normal path.
public class Flags {
    public static int value;
}
