package me.dradalia.aac.bootstrap;

// The flow flag DynamicInvoker reads (held by no file): while it is 0, the code takes its normal path.
final class ControlFlags {
    static int flag;
}
