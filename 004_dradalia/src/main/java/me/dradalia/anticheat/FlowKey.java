package me.dradalia.anticheat;

// A static guard value of the obfuscated control flow, read (and in places set) by its callers.
// Their normal path needs a value that is set (non-null, non-zero); a boolean guard keeps false.
final class FlowKey {
    private static String value = "";

    static String get() { return value; }


    static void set(String next) { value = next; }
}
