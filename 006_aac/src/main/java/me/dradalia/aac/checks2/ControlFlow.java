package me.dradalia.aac.checks2;

// The flag read by MovementCheckTask and PacketViolationTask (held by no file): while it is false, the code takes its
// normal path.
class ControlFlow {
    static boolean stop;
}
