package me.dradalia.aac.checks;

// The flag read by KillAuraCheck, CriticalsCheck and CriticalsResetTask (held by no file): while it is 0, the code takes its normal path.
class Flags {
    static int state;
}
