package me.dradalia.aac.commands;

// The table of this package's hidden strings is not in the sources: a key is given back as it stands.
final class CommandStrings {
    static String get(String key) {
        return key;
    }
}
