package me.dradalia.aac.checks2;

// The flag read by GlideCheck (held by no file): while it is false, the code takes its normal path.
class FlowState {
    static boolean ALTERNATE;
}
