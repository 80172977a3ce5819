package me.dradalia.aac;

// Holds a flag of the code's obfuscated control flow that no file holds: ReachCheck, its only reader,
// measures a player's hits on living entities and scores a full window only while it is set (004's
// ReachCheck, the same check, takes that path with no switch), so it is set.
final class GuardState {
    private static String[] flags = new String[0];

    static String[] getTokens() {
        return flags;
    }
}
