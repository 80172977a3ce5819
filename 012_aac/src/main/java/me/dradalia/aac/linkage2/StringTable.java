package me.dradalia.aac.linkage2;

// Stands in for the decoder of the hidden strings that DelayedDisableTask, StartupLogger call and no file holds:
// it decodes nothing, so a hidden string stays as it is.
final class StringTable {

    static String lookup(String hidden) {
        return hidden;
    }
}
