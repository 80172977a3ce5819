package me.dradalia.aac.environment;

// The static guard flag of the flow of this package's helpers, false on the normal path. No file holds
// this class; written from its callers.
public class Config {
    public static boolean enabled;
}
