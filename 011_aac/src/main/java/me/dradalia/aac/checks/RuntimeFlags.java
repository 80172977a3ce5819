package me.dradalia.aac.checks;

// The flow flag that HackManager, HackCheckTask, LocationTracker, PlayerStateListener (as Settings.flag, .guardCounter, .debug) and ChatPacketListener read (held by no file):
// while it is false, the code takes its normal path.
final class RuntimeFlags {
    static boolean disabled;
}
