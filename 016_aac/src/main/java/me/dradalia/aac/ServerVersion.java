package me.dradalia.aac;

// The server versions whose packets and blocks differ for the checks. No file holds this class;
// written from its callers.
enum ServerVersion {
    VER_1_8,
    VER_1_9,
    VER_1_10,
    VER_1_11
}
