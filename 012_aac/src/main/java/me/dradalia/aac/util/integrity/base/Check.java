package me.dradalia.aac.util.integrity.base;

// What LoginTracker implements and no file holds: a tracker can be cancelled, its tasks ended.
public interface Check {
    void cancel();
}
