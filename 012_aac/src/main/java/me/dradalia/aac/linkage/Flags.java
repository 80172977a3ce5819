package me.dradalia.aac.linkage;

// The flag read by CombatListener (held by no file): while it is 0, the code takes its normal path.
class Flags {
    static int count;
}
