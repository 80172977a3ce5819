package me.dradalia.anticheat;

// A static guard value of the obfuscated control flow, read (and in places set) by its callers.
// Their normal path needs a value that is set (non-null, non-zero); a boolean guard keeps false. CounterResetTask
// reads token(); 005's PlayerRepulsion reads keys() (present, the push is normalised), as do ExpiringCache's
// helpers (ConfigBuilder, EntrySet, ExpiryTask, OrderedEntryMap, ScheduledEntry).
final class FlowGuard {
    private static String token = "";
    private static int state = 1;
    private static String[] keys = new String[0];

    static String token() { return token; }

    static int state() { return state; }

    static String[] keys() { return keys; }
}
