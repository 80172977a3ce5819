package me.dradalia.aac.checks;

// The flag read by ReachCheck2, CriticalsResetTask, RegenCheck, FastBowDecayTask (held by no file): while it is 0, the code takes its normal path.
class CheckState {
    static int flag;
}
