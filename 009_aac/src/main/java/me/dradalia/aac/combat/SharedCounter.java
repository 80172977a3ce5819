package me.dradalia.aac.combat;

// Written from its callers (PlayerState, LocationSnapshot): a static counter of the control flow that no file holds.
final class SharedCounter {
    static int value;
}
