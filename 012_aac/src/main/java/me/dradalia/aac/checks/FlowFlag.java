package me.dradalia.aac.checks;

// The flag read by FastUseCheck, CriticalsCheck (held by no file): while it is 0, the code takes its normal path.
class FlowFlag {
    static int value;
}
