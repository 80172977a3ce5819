package me.dradalia.aac.checks2;

// The flags read by the tasks and packet listener of this package (held by no file): while they are false, the code
// takes its normal path.
class Config {
    static boolean skip;
}
