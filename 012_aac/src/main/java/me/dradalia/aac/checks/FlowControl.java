package me.dradalia.aac.checks;

// The flag read by DamageAngleCheck (held by no file): while it is 0, the code takes its normal path.
class FlowControl {
    static int state;
}
