package me.dradalia.aac.checks;

// The static guard flag of the flow of ConnectionTracker, false on the normal path. No file holds this
// class; written from its callers.
public class ControlFlags {
    public static boolean flag;
}
