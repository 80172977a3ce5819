package me.dradalia.anticheat;

// Written from its callers (DecoyTracker): the side of the attacked entity a decoy stands on.
enum Direction {
    FRONT, BACK, LEFT, RIGHT
}
