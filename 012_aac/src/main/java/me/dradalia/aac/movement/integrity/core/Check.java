package me.dradalia.aac.movement.integrity.core;

// What check.Check implements and no file holds: a check can be disposed of, its tasks and packet
// listeners ended.
public interface Check {
    void dispose();
}
