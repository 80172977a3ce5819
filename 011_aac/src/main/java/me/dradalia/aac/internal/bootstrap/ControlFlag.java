package me.dradalia.aac.internal.bootstrap;

// The flow flag ActionSnapshot reads (held by no file): while it is 0, matchesPattern takes its working path,
// the full loose comparison that ChatSpamCheck asks for. Written from its caller.
final class ControlFlag {
    static int value;
}
