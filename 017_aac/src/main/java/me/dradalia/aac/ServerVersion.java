package me.dradalia.aac;

/**
 * The server versions the checks tell apart. Written from its callers; no part holds this enum.
 */
public enum ServerVersion {
    VER_1_8,
    VER_1_9,
    VER_1_10,
    VER_1_11
}
