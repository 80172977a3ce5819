package me.dradalia.aac;

// A state array the start-up task reads; it stays unset. No file holds this class; written from its callers.
final class PluginFlags {
    private static AAC[] flags;

    private PluginFlags() {
    }

    static AAC[] getFlags() {
        return flags;
    }
}
