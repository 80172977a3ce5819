package me.dradalia.aac.checks2;

// The flag read by the tasks and packet listener of this package, MovementCheckTask and GlideCheck (held by no file): while it is false, the code
// takes its normal path.
class Config {
    static boolean skip;
}
