package me.dradalia.anticheat;

import me.dradalia.aac.AAC;

// A static guard value of the obfuscated control flow, read (and in places set) by its callers.
// Their normal path needs a value that is set (non-null, non-zero); a boolean guard keeps false.
final class AacRegistry {
    private static AAC[] value = new AAC[0];

    static AAC[] getAnticheatInstances() { return value; }

    static void setAnticheatInstances(AAC[] next) { value = next; }
}
