package me.dradalia.aac.checks;

// The flow flag CacheHolder reads (held by no file): while it is false, the code takes its normal path.
final class ControlFlow {
    static boolean bypass;
}
