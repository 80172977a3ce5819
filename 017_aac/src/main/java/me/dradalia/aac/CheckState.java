package me.dradalia.aac;

/**
 * A check whose pending state PlayerTrackingListener clears on an UNKNOWN-cause teleport. Its own
 * code stands in no part: only its type is used, and the flags of the code's obfuscated control
 * flow it holds (unset, null, until the code sets them). Written from its callers.
 */
abstract class CheckState extends Check {
    private static int[] flags;
    private static int[] snapshot;

    CheckState(AAC plugin) {
        super(plugin);
    }

    static int[] getFlags() {
        return flags;
    }

    static int[] snapshot() {
        return snapshot;
    }
}
