package me.dradalia.aac.checks;

// The flow flag that HackManager, HackCheckTask (as Settings.flag) and ChatPacketListener read (held by no file):
// while it is false, the code takes its normal path.
final class RuntimeFlags {
    static boolean disabled;
}
