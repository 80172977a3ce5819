package me.dradalia.anticheat;

import me.dradalia.aac.AAC;

// A static guard value of the obfuscated control flow, read (and in places set) by its callers.
// Nothing else sets it, so it keeps its default value.
final class InstanceArrayHolder {
    private static AAC[] value;

    static AAC[] get() { return value; }

    static void set(AAC[] next) { value = next; }
}
