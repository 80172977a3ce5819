package me.dradalia.aac.internal.bootstrap;

// Stands in for a table of hidden strings that this package calls and no file holds:
// it decodes nothing, so a hidden string stays as it is. Written from its callers.
final class Texts {

    static String get(String hidden) {
        return hidden;
    }
}
